/*
 * Holds integer lookup data as compile-time constants: a set of named positions and a set of int
 * arrays, all public, static and final, with no methods. Each constant named styleableNIndexK
 * holds the value K and picks element K of the array styleableN. For example,
 * styleable26[styleable26Index8] reads the ninth element, 2130968728. The position constants are
 * interleaved rather than grouped by array, and they cover only some arrays and, within some
 * arrays, only some positions. Nothing is computed at run time: the arrays are built once when the
 * class initializes and are shared by every reader.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so callers reach the
 * data through the class name without creating an instance.
 */
public final class ResourceIds {

	// indices into the styleable arrays below
	public static final int styleable26Index8 = 8;
	/**
	 * styleable71 has ten entries, and its constants run from 0 to 9 with no gaps, so every
	 * position of that array has a name. Index0 selects 16843191.
	 */
	public static final int styleable71Index0 = 0;
	/**
	 * styleable89 holds eleven values, and every position from 0 to 10 has a constant here. Index0
	 * reads 2130968648, the same value found at position 2 of styleable23 and position 6 of
	 * styleable68.
	 */
	public static final int styleable89Index0 = 0;
	/**
	 * styleable120 is the longest array with constants here, at 65 entries in positions 0 to 64.
	 * Index2 reads 16843039.
	 */
	public static final int styleable120Index2 = 2;
	/**
	 * Trace: positions 52 to 54 of styleable120 hold 2130969343, 2130969344 and 2130969345, so
	 * this constant reads 2130969345. No constant names positions 55 or 56, which hold 2130969392
	 * and 2130969395, so reading those takes a literal index.
	 */
	public static final int styleable120Index54 = 54;
	/**
	 * styleable26 has 42 entries in positions 0 to 41. Its first seven values are smaller than the
	 * rest, and Index9 reads 2130968731, the third of the larger values.
	 */
	public static final int styleable26Index9 = 9;
	/**
	 * styleable31 has twenty entries, with a constant for every position from 0 to 19. Index0
	 * reads 2130968773.
	 */
	public static final int styleable31Index0 = 0;
	public static final int styleable71Index1 = 1;
	public static final int styleable89Index1 = 1;
	public static final int styleable120Index3 = 3;
	/**
	 * After the unnamed positions 55 and 56, the styleable120 constants resume at 57. That
	 * position reads 2130969426, the first of five consecutive values that run to position 61.
	 */
	public static final int styleable120Index57 = 57;
	public static final int styleable26Index10 = 10;
	public static final int styleable31Index1 = 1;
	public static final int styleable71Index2 = 2;
	public static final int styleable89Index2 = 2;
	public static final int styleable120Index4 = 4;
	public static final int styleable120Index58 = 58;
	/**
	 * styleable19 has seven entries, covered by constants 0 to 6. Index0 reads 2130968639.
	 */
	public static final int styleable19Index0 = 0;
	public static final int styleable26Index11 = 11;
	public static final int styleable31Index2 = 2;
	public static final int styleable71Index3 = 3;
	public static final int styleable89Index3 = 3;
	public static final int styleable120Index5 = 5;
	public static final int styleable120Index59 = 59;
	public static final int styleable19Index1 = 1;
	public static final int styleable26Index12 = 12;
	public static final int styleable31Index3 = 3;
	public static final int styleable71Index4 = 4;
	public static final int styleable89Index4 = 4;
	public static final int styleable120Index6 = 6;
	public static final int styleable120Index60 = 60;
	public static final int styleable19Index2 = 2;
	public static final int styleable26Index13 = 13;
	public static final int styleable31Index4 = 4;
	public static final int styleable71Index5 = 5;
	public static final int styleable89Index5 = 5;
	public static final int styleable120Index7 = 7;
	public static final int styleable120Index61 = 61;
	public static final int styleable19Index3 = 3;
	public static final int styleable26Index14 = 14;
	public static final int styleable31Index5 = 5;
	public static final int styleable71Index6 = 6;
	public static final int styleable89Index6 = 6;
	public static final int styleable120Index8 = 8;
	public static final int styleable120Index62 = 62;
	public static final int styleable19Index4 = 4;
	public static final int styleable26Index15 = 15;
	public static final int styleable31Index6 = 6;
	public static final int styleable71Index7 = 7;
	public static final int styleable89Index7 = 7;
	/**
	 * styleable117 has 26 entries, with a constant for every position from 0 to 25. Its values run
	 * consecutively from 2130969458 to 2130969480 at positions 0 to 22, then skip one value, so
	 * position 23 reads 2130969482 rather than 2130969481.
	 */
	public static final int styleable117Index0 = 0;
	public static final int styleable120Index9 = 9;
	public static final int styleable120Index63 = 63;
	public static final int styleable19Index5 = 5;
	public static final int styleable26Index16 = 16;
	public static final int styleable31Index7 = 7;
	public static final int styleable71Index8 = 8;
	public static final int styleable89Index8 = 8;
	public static final int styleable117Index1 = 1;
	public static final int styleable120Index10 = 10;
	public static final int styleable120Index64 = 64;
	public static final int styleable19Index6 = 6;
	public static final int styleable26Index17 = 17;
	public static final int styleable31Index8 = 8;
	public static final int styleable71Index9 = 9;
	public static final int styleable89Index9 = 9;
	public static final int styleable117Index2 = 2;
	public static final int styleable120Index11 = 11;
	public static final int styleable26Index18 = 18;
	public static final int styleable31Index9 = 9;
	public static final int styleable89Index10 = 10;
	public static final int styleable117Index3 = 3;
	public static final int styleable120Index12 = 12;
	/**
	 * styleable121 has three entries, all named: Index0 reads 16842804, Index1 reads 2130968964
	 * and Index2 reads 2130968965.
	 */
	public static final int styleable121Index0 = 0;
	/**
	 * The constants for styleable20 start at 1. Position 0, which holds 16843065, has no name
	 * here, while positions 1 to 8 cover the rest of its nine entries.
	 */
	public static final int styleable20Index1 = 1;
	public static final int styleable26Index19 = 19;
	public static final int styleable31Index10 = 10;
	/**
	 * styleable63 holds two entries, 2130969073 and 2130969077, picked by Index0 and Index1.
	 */
	public static final int styleable63Index0 = 0;
	/**
	 * styleable72 has twelve entries. Its constants name positions 0 to 6 and then 10 and 11,
	 * leaving 7 to 9 unnamed, so Index10 reads 2130969441 and Index11 reads 2130969442.
	 */
	public static final int styleable72Index0 = 0;
	public static final int styleable117Index4 = 4;
	public static final int styleable120Index13 = 13;
	public static final int styleable121Index1 = 1;
	public static final int styleable20Index2 = 2;
	public static final int styleable26Index20 = 20;
	public static final int styleable31Index11 = 11;
	public static final int styleable63Index1 = 1;
	public static final int styleable72Index1 = 1;
	public static final int styleable117Index5 = 5;
	public static final int styleable120Index14 = 14;
	public static final int styleable121Index2 = 2;
	public static final int styleable20Index3 = 3;
	public static final int styleable26Index21 = 21;
	public static final int styleable31Index12 = 12;
	public static final int styleable72Index2 = 2;
	public static final int styleable117Index6 = 6;
	public static final int styleable120Index15 = 15;
	public static final int styleable20Index4 = 4;
	public static final int styleable26Index22 = 22;
	public static final int styleable31Index13 = 13;
	public static final int styleable72Index3 = 3;
	public static final int styleable117Index7 = 7;
	public static final int styleable120Index16 = 16;
	public static final int styleable20Index5 = 5;
	public static final int styleable26Index23 = 23;
	public static final int styleable31Index14 = 14;
	public static final int styleable72Index4 = 4;
	public static final int styleable117Index8 = 8;
	public static final int styleable120Index17 = 17;
	public static final int styleable20Index6 = 6;
	public static final int styleable26Index24 = 24;
	public static final int styleable31Index15 = 15;
	public static final int styleable72Index5 = 5;
	public static final int styleable117Index9 = 9;
	public static final int styleable120Index18 = 18;
	public static final int styleable20Index7 = 7;
	public static final int styleable26Index25 = 25;
	public static final int styleable31Index16 = 16;
	/**
	 * styleable67 holds one entry, 16843296, so 0 is its only valid position. The same value also
	 * appears at position 2 of styleable103.
	 */
	public static final int styleable67Index0 = 0;
	public static final int styleable72Index6 = 6;
	public static final int styleable117Index10 = 10;
	public static final int styleable120Index19 = 19;
	public static final int styleable20Index8 = 8;
	public static final int styleable26Index26 = 26;
	public static final int styleable31Index17 = 17;
	public static final int styleable72Index10 = 10;
	public static final int styleable117Index11 = 11;
	public static final int styleable120Index20 = 20;
	public static final int styleable26Index27 = 27;
	public static final int styleable31Index18 = 18;
	/**
	 * styleable68 has 21 entries. Its constants name 0 to 16 and then 19 and 20, so Index19 reads
	 * 2130969441 and Index20 reads 2130969442, the same two values that end styleable72.
	 */
	public static final int styleable68Index0 = 0;
	public static final int styleable72Index11 = 11;
	/**
	 * styleable97 holds the single value 2130969240, which is also position 1 of styleable30.
	 */
	public static final int styleable97Index0 = 0;
	public static final int styleable117Index12 = 12;
	public static final int styleable120Index21 = 21;
	public static final int styleable26Index28 = 28;
	public static final int styleable31Index19 = 19;
	public static final int styleable68Index1 = 1;
	public static final int styleable117Index13 = 13;
	public static final int styleable120Index22 = 22;
	/**
	 * styleable22 holds a single entry, 2130969087, so Index0 is its only valid position.
	 */
	public static final int styleable22Index0 = 0;
	public static final int styleable26Index29 = 29;
	public static final int styleable68Index2 = 2;
	/**
	 * styleable73 and styleable74 hold the same two values in the same order. Index0 and Index1 of
	 * either array therefore pick matching entries: 2130968698, then 2130969605.
	 */
	public static final int styleable73Index0 = 0;
	public static final int styleable117Index14 = 14;
	public static final int styleable120Index23 = 23;
	public static final int styleable26Index30 = 30;
	/**
	 * styleable32 holds two consecutive values, 2130969126 and 2130969127.
	 */
	public static final int styleable32Index0 = 0;
	public static final int styleable68Index3 = 3;
	public static final int styleable73Index1 = 1;
	public static final int styleable117Index15 = 15;
	public static final int styleable120Index24 = 24;
	/**
	 * styleable23 has eighteen entries. Its constants name 0 to 16, so the last position, 17,
	 * which holds 2130969395, has no name.
	 */
	public static final int styleable23Index0 = 0;
	public static final int styleable26Index31 = 31;
	public static final int styleable32Index1 = 1;
	public static final int styleable68Index4 = 4;
	public static final int styleable117Index16 = 16;
	public static final int styleable120Index25 = 25;
	public static final int styleable23Index1 = 1;
	public static final int styleable26Index32 = 32;
	public static final int styleable68Index5 = 5;
	public static final int styleable74Index0 = 0;
	public static final int styleable117Index17 = 17;
	public static final int styleable120Index26 = 26;
	public static final int styleable23Index2 = 2;
	public static final int styleable26Index33 = 33;
	public static final int styleable68Index6 = 6;
	public static final int styleable74Index1 = 1;
	/**
	 * styleable102 holds a single entry, 2130968664, so 0 is its only valid position.
	 */
	public static final int styleable102Index0 = 0;
	public static final int styleable117Index18 = 18;
	public static final int styleable120Index27 = 27;
	public static final int styleable23Index3 = 3;
	public static final int styleable26Index34 = 34;
	public static final int styleable68Index7 = 7;
	public static final int styleable117Index19 = 19;
	public static final int styleable120Index28 = 28;
	public static final int styleable23Index4 = 4;
	public static final int styleable26Index35 = 35;
	public static final int styleable68Index8 = 8;
	/**
	 * styleable75 holds 2130969392 and 2130969395. The same pair sits at positions 55 and 56 of
	 * styleable120 and at positions 37 and 38 of styleable26.
	 */
	public static final int styleable75Index0 = 0;
	public static final int styleable117Index20 = 20;
	public static final int styleable120Index29 = 29;
	public static final int styleable23Index5 = 5;
	public static final int styleable26Index36 = 36;
	public static final int styleable68Index9 = 9;
	public static final int styleable75Index1 = 1;
	/**
	 * styleable104 has ten entries, with a constant for every position from 0 to 9. Its values run
	 * from 2130968840 to 2130968844, skip 2130968845, and continue from 2130968846 to 2130968850.
	 */
	public static final int styleable104Index0 = 0;
	public static final int styleable117Index21 = 21;
	public static final int styleable120Index30 = 30;
	public static final int styleable23Index6 = 6;
	public static final int styleable26Index37 = 37;
	public static final int styleable68Index10 = 10;
	public static final int styleable104Index1 = 1;
	public static final int styleable117Index22 = 22;
	public static final int styleable120Index31 = 31;
	public static final int styleable23Index7 = 7;
	/**
	 * No constant names position 38 of styleable26, so the sequence jumps from Index37 to Index39.
	 * Index39 reads 2130969405, while position 38 holds 2130969395.
	 */
	public static final int styleable26Index39 = 39;
	public static final int styleable68Index11 = 11;
	/**
	 * styleable76 and styleable77 both have three entries, all named, and share their last two
	 * values, 16844159 and 2130969187. Only position 0 differs: 16843958 in one and 16842804 in
	 * the other.
	 */
	public static final int styleable76Index0 = 0;
	public static final int styleable104Index2 = 2;
	public static final int styleable117Index23 = 23;
	public static final int styleable120Index32 = 32;
	public static final int styleable23Index8 = 8;
	public static final int styleable26Index40 = 40;
	public static final int styleable68Index12 = 12;
	public static final int styleable76Index1 = 1;
	public static final int styleable104Index3 = 3;
	public static final int styleable117Index24 = 24;
	public static final int styleable120Index33 = 33;
	public static final int styleable23Index9 = 9;
	public static final int styleable26Index41 = 41;
	public static final int styleable68Index13 = 13;
	public static final int styleable76Index2 = 2;
	public static final int styleable104Index4 = 4;
	public static final int styleable117Index25 = 25;
	public static final int styleable120Index34 = 34;
	public static final int styleable23Index10 = 10;
	public static final int styleable68Index14 = 14;
	public static final int styleable104Index5 = 5;
	public static final int styleable120Index35 = 35;
	public static final int styleable23Index11 = 11;
	/**
	 * styleable27 has seven entries, covered by constants 0 to 6. Index0 reads 2130968726.
	 */
	public static final int styleable27Index0 = 0;
	public static final int styleable68Index15 = 15;
	public static final int styleable77Index0 = 0;
	public static final int styleable104Index6 = 6;
	/**
	 * styleable118 has sixteen entries. Its constants name 0 to 10 and then only 12 and 14, so
	 * positions 11, 13 and 15 have no name. Index12 reads 2130969022 and Index14 reads 2130969490.
	 */
	public static final int styleable118Index0 = 0;
	public static final int styleable120Index36 = 36;
	public static final int styleable23Index12 = 12;
	public static final int styleable27Index1 = 1;
	public static final int styleable68Index16 = 16;
	public static final int styleable77Index1 = 1;
	public static final int styleable104Index7 = 7;
	public static final int styleable118Index1 = 1;
	public static final int styleable120Index37 = 37;
	public static final int styleable23Index13 = 13;
	public static final int styleable27Index2 = 2;
	/**
	 * styleable44 holds 2130968657 and 2130968658. styleable46 holds only the first of these, so
	 * styleable46Index0 and this constant read the same value from their own arrays.
	 */
	public static final int styleable44Index0 = 0;
	/**
	 * The styleable68 constants jump from 16 to 19 because positions 17 and 18, which hold
	 * 2130969392 and 2130969395, are not named.
	 */
	public static final int styleable68Index19 = 19;
	public static final int styleable77Index2 = 2;
	public static final int styleable104Index8 = 8;
	public static final int styleable118Index2 = 2;
	public static final int styleable120Index38 = 38;
	/**
	 * styleable11 has eight entries, with a constant for every position from 0 to 7. Index7 reads
	 * its last value, 2130969439.
	 */
	public static final int styleable11Index0 = 0;
	public static final int styleable23Index14 = 14;
	public static final int styleable27Index3 = 3;
	public static final int styleable44Index1 = 1;
	public static final int styleable68Index20 = 20;
	public static final int styleable104Index9 = 9;
	public static final int styleable118Index3 = 3;
	public static final int styleable120Index39 = 39;
	public static final int styleable11Index1 = 1;
	public static final int styleable23Index15 = 15;
	public static final int styleable27Index4 = 4;
	public static final int styleable118Index4 = 4;
	public static final int styleable120Index40 = 40;
	public static final int styleable11Index2 = 2;
	public static final int styleable23Index16 = 16;
	public static final int styleable27Index5 = 5;
	/**
	 * styleable69 has three entries, all named. It shares 2130969390 and 2130969412 with
	 * styleable27, where they sit at positions 4 and 6.
	 */
	public static final int styleable69Index0 = 0;
	/**
	 * styleable79 has three entries, 2130969292, 2130969446 and 2130969545, picked by Index0 to
	 * Index2.
	 */
	public static final int styleable79Index0 = 0;
	public static final int styleable118Index5 = 5;
	public static final int styleable120Index41 = 41;
	public static final int styleable11Index3 = 3;
	public static final int styleable27Index6 = 6;
	/**
	 * This is the single valid position of the one-entry styleable46.
	 */
	public static final int styleable46Index0 = 0;
	public static final int styleable69Index1 = 1;
	public static final int styleable79Index1 = 1;
	public static final int styleable118Index6 = 6;
	public static final int styleable120Index42 = 42;
	public static final int styleable11Index4 = 4;
	public static final int styleable69Index2 = 2;
	public static final int styleable79Index2 = 2;
	public static final int styleable118Index7 = 7;
	public static final int styleable120Index43 = 43;
	public static final int styleable11Index5 = 5;
	/**
	 * This is the only constant for styleable25, which has thirteen entries, and it reads
	 * 2130968712. The other twelve positions of that array have no name here.
	 */
	public static final int styleable25Index3 = 3;
	/**
	 * styleable28 has three entries, all named: 2130969076, 2130969078 and 2130969079.
	 */
	public static final int styleable28Index0 = 0;
	/**
	 * styleable47 holds two entries, 2130969101 and 2130969189.
	 */
	public static final int styleable47Index0 = 0;
	/**
	 * styleable108 has eight entries, all named by constants 0 to 7. Index0 reads 16843039.
	 */
	public static final int styleable108Index0 = 0;
	public static final int styleable118Index8 = 8;
	public static final int styleable120Index44 = 44;
	public static final int styleable11Index6 = 6;
	public static final int styleable28Index1 = 1;
	public static final int styleable47Index1 = 1;
	/**
	 * styleable70 has ten entries, but its constants start at 1 and skip 5, naming 1 to 4 and 6 to
	 * 9. Index6 therefore reads 2130969354, while the unnamed position 5 holds 2130969298 and
	 * position 0 holds 16843277.
	 */
	public static final int styleable70Index1 = 1;
	public static final int styleable108Index1 = 1;
	public static final int styleable118Index9 = 9;
	public static final int styleable120Index45 = 45;
	public static final int styleable11Index7 = 7;
	/**
	 * Position 0 of styleable26 holds 16842804, which is also position 0 of styleable16,
	 * styleable17, styleable77, styleable121 and styleable123.
	 */
	public static final int styleable26Index0 = 0;
	public static final int styleable28Index2 = 2;
	public static final int styleable70Index2 = 2;
	public static final int styleable108Index2 = 2;
	public static final int styleable118Index10 = 10;
	public static final int styleable120Index46 = 46;
	public static final int styleable26Index1 = 1;
	public static final int styleable70Index3 = 3;
	public static final int styleable108Index3 = 3;
	public static final int styleable118Index12 = 12;
	public static final int styleable120Index47 = 47;
	public static final int styleable26Index2 = 2;
	/**
	 * styleable29 holds two entries, 2130968758 and 2130968761.
	 */
	public static final int styleable29Index0 = 0;
	public static final int styleable70Index4 = 4;
	public static final int styleable108Index4 = 4;
	public static final int styleable118Index14 = 14;
	public static final int styleable120Index48 = 48;
	/**
	 * styleable13 holds two consecutive values, 2130969182 and 2130969183.
	 */
	public static final int styleable13Index0 = 0;
	public static final int styleable26Index3 = 3;
	public static final int styleable29Index1 = 1;
	/**
	 * styleable50 has three entries, all named: 16843017, 16843264 and 2130969034.
	 */
	public static final int styleable50Index0 = 0;
	public static final int styleable70Index6 = 6;
	public static final int styleable108Index5 = 5;
	public static final int styleable120Index49 = 49;
	public static final int styleable13Index1 = 1;
	public static final int styleable26Index4 = 4;
	public static final int styleable50Index1 = 1;
	public static final int styleable70Index7 = 7;
	public static final int styleable108Index6 = 6;
	/**
	 * styleable119 holds a single entry, 2130969516.
	 */
	public static final int styleable119Index0 = 0;
	public static final int styleable120Index50 = 50;
	public static final int styleable26Index5 = 5;
	/**
	 * styleable30 has three entries, all named. Index1 reads 2130969240, the value that
	 * styleable97 holds alone.
	 */
	public static final int styleable30Index0 = 0;
	public static final int styleable50Index2 = 2;
	public static final int styleable70Index8 = 8;
	public static final int styleable108Index7 = 7;
	public static final int styleable120Index51 = 51;
	public static final int styleable26Index6 = 6;
	public static final int styleable30Index1 = 1;
	public static final int styleable70Index9 = 9;
	/**
	 * Position 0 of styleable120 holds 16842766, which is also position 0 of styleable45,
	 * styleable80 and styleable106.
	 */
	public static final int styleable120Index0 = 0;
	public static final int styleable120Index52 = 52;
	public static final int styleable26Index7 = 7;
	public static final int styleable30Index2 = 2;
	public static final int styleable120Index1 = 1;
	/**
	 * This is the last constant declared, and it reads 2130969344. These are compile-time
	 * constants, so other classes that use them get the literal copied in when they are compiled.
	 * A changed value here therefore takes effect in those classes only after they are recompiled.
	 * The arrays below are not constant expressions and are always read through the field.
	 */
	public static final int styleable120Index53 = 53;

	// styleable attribute id arrays
	public static final int[] styleable1 = {2130968638, 2130968646, 2130968647, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968912, 2130968929, 2130968930, 2130968954, 2130969044, 2130969051, 2130969057, 2130969058, 2130969061, 2130969074, 2130969092, 2130969207, 2130969293, 2130969339, 2130969348, 2130969349, 2130969445, 2130969449, 2130969544, 2130969556};
	/**
	 * This array has one entry, and styleable40 and styleable62 also begin with the same value,
	 * 16842931. For every array here, final fixes only the reference, not the elements. Any write
	 * to an element would be seen by every reader of that field.
	 */
	public static final int[] styleable2 = {16842931};
	public static final int[] styleable3 = {16843071};
	/**
	 * This array is empty, so its length is 0. Any index into it throws
	 * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
	 */
	public static final int[] styleable4 = {};
	/**
	 * Five of its six values also appear in styleable1; only 2130968769 does not.
	 */
	public static final int[] styleable5 = {2130968638, 2130968646, 2130968769, 2130969044, 2130969449, 2130969556};
	public static final int[] styleable6 = {2130968975, 2130969080};
	public static final int[] styleable7 = {16842994, 2130968693, 2130968694, 2130969195, 2130969196, 2130969289, 2130969408, 2130969410};
	public static final int[] styleable8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] styleable9 = {16842960, 16843161};
	/**
	 * This array starts with 16843161, which is also the only entry of styleable112 and the second
	 * entry of styleable9.
	 */
	public static final int[] styleable10 = {16843161, 16843849, 16843850, 16843851};
	/**
	 * It has eight entries, matched by styleable11Index0 to styleable11Index7, so every position
	 * here has a name.
	 */
	public static final int[] styleable11 = {16842964, 16843919, 16844096, 2130968954, 2130968976, 2130969184, 2130969185, 2130969439};
	public static final int[] styleable12 = {2130969432, 2130969433, 2130969435, 2130969436};
	/**
	 * Both positions are named, by styleable13Index0 and styleable13Index1.
	 */
	public static final int[] styleable13 = {2130969182, 2130969183};
	public static final int[] styleable14 = {16843033, 2130969423, 2130969542, 2130969543};
	public static final int[] styleable15 = {16843074, 2130969538, 2130969539, 2130969540};
	public static final int[] styleable16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public static final int[] styleable17 = {16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968938, 2130968939, 2130968940, 2130968941, 2130968943, 2130968944, 2130968945, 2130968946, 2130969000, 2130969022, 2130969031, 2130969114, 2130969187, 2130969490, 2130969518};
	/**
	 * No constant in this class names a position of this array.
	 */
	public static final int[] styleable18 = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968631, 2130968669, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968696, 2130968697, 2130968724, 2130968733, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968790, 2130968791, 2130968798, 2130968838, 2130968926, 2130968927, 2130968928, 2130968931, 2130968933, 2130968948, 2130968949, 2130968951, 2130968952, 2130968953, 2130969057, 2130969072, 2130969191, 2130969192, 2130969193, 2130969194, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969317, 2130969318, 2130969319, 2130969338, 2130969340, 2130969353, 2130969355, 2130969356, 2130969357, 2130969386, 2130969387, 2130969388, 2130969389, 2130969420, 2130969421, 2130969456, 2130969501, 2130969503, 2130969504, 2130969505, 2130969507, 2130969508, 2130969509, 2130969510, 2130969513, 2130969514, 2130969559, 2130969560, 2130969562, 2130969563, 2130969609, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627};
	/**
	 * It has seven entries, with one constant for each, styleable19Index0 to styleable19Index6.
	 */
	public static final int[] styleable19 = {2130968639, 2130968650, 2130968652, 2130969059, 2130969248, 2130969299, 2130969608};
	/**
	 * It has nine entries, and styleable20Index1 to styleable20Index8 name all but position 0.
	 */
	public static final int[] styleable20 = {16843065, 2130969049, 2130969075, 2130969258, 2130969401, 2130969403, 2130969570, 2130969573, 2130969575};
	public static final int[] styleable21 = {2130968648, 2130968954, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130969052, 2130969310, 2130969312, 2130969313};
	public static final int[] styleable22 = {2130969087};
	/**
	 * It has eighteen entries. Its last two, 2130969392 and 2130969395, are the same pair that
	 * styleable75 holds.
	 */
	public static final int[] styleable23 = {16843039, 16843840, 2130968648, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968665, 2130968666, 2130968667, 2130969039, 2130969310, 2130969312, 2130969313, 2130969316, 2130969392, 2130969395};
	public static final int[] styleable24 = {2130968617};
	/**
	 * It has thirteen entries, of which only position 3 has a constant, styleable25Index3.
	 */
	public static final int[] styleable25 = {16843071, 16843072, 2130968711, 2130968712, 2130968713, 2130968717, 2130968718, 2130968721, 2130968829, 2130968830, 2130968832, 2130968833, 2130968835};
	/**
	 * It has 42 entries in positions 0 to 41. Constants name every position except 38, and
	 * styleable26Index41 reads the last entry, 2130969523.
	 */
	public static final int[] styleable26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968727, 2130968728, 2130968731, 2130968732, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968749, 2130968750, 2130968751, 2130968753, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968966, 2130969050, 2130969062, 2130969066, 2130969364, 2130969392, 2130969395, 2130969405, 2130969515, 2130969523};
	public static final int[] styleable27 = {2130968726, 2130968745, 2130968746, 2130968747, 2130969390, 2130969411, 2130969412};
	public static final int[] styleable28 = {2130969076, 2130969078, 2130969079};
	public static final int[] styleable29 = {2130968758, 2130968761};
	public static final int[] styleable30 = {2130968759, 2130969240, 2130969391};
	/**
	 * It has twenty entries, named by styleable31Index0 to styleable31Index19. Index19 reads the
	 * last value, 2130969558.
	 */
	public static final int[] styleable31 = {2130968773, 2130968774, 2130968836, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968987, 2130969033, 2130969251, 2130969381, 2130969383, 2130969440, 2130969544, 2130969546, 2130969547, 2130969558};
	public static final int[] styleable32 = {2130969126, 2130969127};
	public static final int[] styleable33 = {16843173, 16843551, 2130968618};
	public static final int[] styleable34 = {16843015, 2130968691, 2130968698, 2130968699};
	/**
	 * styleable38 holds the same values as this array with three differences: 16843189 and
	 * 16843190 are inserted after 16843072, 2130968925 is inserted after 2130968817, and the final
	 * 2130969610 is absent. Positions in the two arrays therefore line up only from 0 to 12.
	 */
	public static final int[] styleable35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968622, 2130968654, 2130968655, 2130968656, 2130968723, 2130968816, 2130968817, 2130968937, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969283, 2130969284, 2130969325, 2130969332, 2130969579, 2130969581, 2130969610};
	/**
	 * No constant in this class names a position of this array.
	 */
	public static final int[] styleable36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968654, 2130968655, 2130968656, 2130968723, 2130968813, 2130968816, 2130968817, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969120, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969181};
	public static final int[] styleable37 = {2130968819, 2130969336};
	public static final int[] styleable38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968622, 2130968654, 2130968655, 2130968656, 2130968723, 2130968816, 2130968817, 2130968925, 2130968937, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969283, 2130969284, 2130969325, 2130969332, 2130969579, 2130969581};
	public static final int[] styleable39 = {2130969110, 2130969438};
	public static final int[] styleable40 = {16842931, 2130969123, 2130969124, 2130969125, 2130969170, 2130969179, 2130969180};
	public static final int[] styleable41 = {2130968630, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968911, 2130968913, 2130968914};
	public static final int[] styleable42 = {2130968628, 2130968629, 2130968653, 2130968776, 2130968942, 2130969038, 2130969419, 2130969526};
	public static final int[] styleable43 = {2130968772, 2130968954, 2130968985, 2130969050, 2130969405, 2130969409};
	/**
	 * Both entries are named, by styleable44Index0 and styleable44Index1.
	 */
	public static final int[] styleable44 = {2130968657, 2130968658};
	public static final int[] styleable45 = {16842766, 2130968648, 2130968649, 2130968668, 2130968954, 2130968966, 2130968993, 2130968994, 2130969050, 2130969060, 2130969250, 2130969347, 2130969364, 2130969392, 2130969395, 2130969405, 2130969604};
	public static final int[] styleable46 = {2130968657};
	public static final int[] styleable47 = {2130969101, 2130969189};
	public static final int[] styleable48 = {2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029};
	public static final int[] styleable49 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969021, 2130969030, 2130969031, 2130969032, 2130969586};
	public static final int[] styleable50 = {16843017, 16843264, 2130969034};
	public static final int[] styleable51 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	public static final int[] styleable52 = {16843173, 16844052};
	public static final int[] styleable53 = {2130968620, 2130968685, 2130968837, 2130968902, 2130969308, 2130969377, 2130969378, 2130969379, 2130969612};
	public static final int[] styleable54 = {2130969310, 2130969312, 2130969313, 2130969316};
	public static final int[] styleable55 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968904, 2130969037, 2130969283, 2130969285, 2130969579, 2130969581};
	public static final int[] styleable56 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968904, 2130969037, 2130969283, 2130969285, 2130969579, 2130969581, 2130969614, 2130969615, 2130969616, 2130969617};
	public static final int[] styleable57 = {2130968904, 2130968937, 2130969037, 2130969108, 2130969285, 2130969325, 2130969327, 2130969328, 2130969329, 2130969330, 2130969413, 2130969579};
	/**
	 * Its first sixteen entries match styleable56. Only the last four differ: 2130969613 to
	 * 2130969616 here, against 2130969614 to 2130969617 there.
	 */
	public static final int[] styleable58 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968904, 2130969037, 2130969283, 2130969285, 2130969579, 2130969581, 2130969613, 2130969614, 2130969615, 2130969616};
	public static final int[] styleable59 = {2130969037, 2130969285, 2130969286, 2130969287, 2130969301, 2130969303, 2130969304, 2130969583, 2130969584, 2130969585};
	public static final int[] styleable60 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968654, 2130968655, 2130968656, 2130968723, 2130968816, 2130968817, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969249, 2130969253, 2130969257, 2130969261};
	public static final int[] styleable61 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968930, 2130968932, 2130969254, 2130969404};
	public static final int[] styleable62 = {16842931, 16842996, 16842997, 16843137};
	public static final int[] styleable63 = {2130969073, 2130969077};
	public static final int[] styleable64 = {16843436, 16843437};
	public static final int[] styleable65 = {2130968641, 2130968642, 2130968643, 2130968644};
	public static final int[] styleable66 = {2130969217, 2130969218, 2130969219, 2130969220, 2130969221};
	public static final int[] styleable67 = {16843296};
	/**
	 * It has 21 entries, and constants name all but positions 17 and 18.
	 */
	public static final int[] styleable68 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968648, 2130968649, 2130968845, 2130968954, 2130969061, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969364, 2130969392, 2130969395, 2130969441, 2130969442};
	public static final int[] styleable69 = {2130968725, 2130969390, 2130969412};
	public static final int[] styleable70 = {16843277, 2130968916, 2130968917, 2130968918, 2130968919, 2130969298, 2130969354, 2130969629, 2130969630, 2130969631};
	/**
	 * It has ten entries, all named by styleable71Index0 to styleable71Index9. Its first four
	 * values, 16843191 to 16843194, are also positions 1 to 4 of styleable68.
	 */
	public static final int[] styleable71 = {16843191, 16843192, 16843193, 16843194, 2130969085, 2130969094, 2130969095, 2130969102, 2130969103, 2130969107};
	/**
	 * It has twelve entries, and constants name positions 0 to 6, 10 and 11.
	 */
	public static final int[] styleable72 = {16843237, 2130968714, 2130968727, 2130968729, 2130968730, 2130968731, 2130969364, 2130969392, 2130969395, 2130969434, 2130969441, 2130969442};
	public static final int[] styleable73 = {2130968698, 2130969605};
	/**
	 * This is a separate array with the same contents as styleable73. An element written in one is
	 * not seen through the other.
	 */
	public static final int[] styleable74 = {2130968698, 2130969605};
	public static final int[] styleable75 = {2130969392, 2130969395};
	public static final int[] styleable76 = {16843958, 16844159, 2130969187};
	public static final int[] styleable77 = {16842804, 16844159, 2130969187};
	public static final int[] styleable78 = {2130968760, 2130969109};
	public static final int[] styleable79 = {2130969292, 2130969446, 2130969545};
	public static final int[] styleable80 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static final int[] styleable81 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968619, 2130968820, 2130969067, 2130969068, 2130969300, 2130969402, 2130969565};
	public static final int[] styleable82 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969346, 2130969443};
	public static final int[] styleable83 = {2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267};
	public static final int[] styleable84 = {2130968622, 2130968937, 2130969282, 2130969284, 2130969325, 2130969579};
	public static final int[] styleable85 = {2130969302, 2130969305};
	public static final int[] styleable86 = {2130968626, 2130968903, 2130969120, 2130969268, 2130969283, 2130969406};
	public static final int[] styleable87 = {2130968920, 2130969121};
	public static final int[] styleable88 = {2130969487, 2130969488, 2130969489};
	/**
	 * It has eleven entries, all named by styleable89Index0 to styleable89Index10.
	 */
	public static final int[] styleable89 = {2130968648, 2130968954, 2130969084, 2130969089, 2130969090, 2130969093, 2130969105, 2130969106, 2130969107, 2130969113, 2130969255};
	public static final int[] styleable90 = {2130969043, 2130969256};
	public static final int[] styleable91 = {16842964, 16842973, 16843039, 2130968954, 2130969043, 2130969084, 2130969086, 2130969088, 2130969089, 2130969090, 2130969091, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969104, 2130969107, 2130969255, 2130969392, 2130969395};
	public static final int[] styleable92 = {2130968757, 2130969486};
	public static final int[] styleable93 = {2130968934, 2130968935, 2130968936, 2130969186, 2130969245, 2130969252, 2130969288, 2130969296, 2130969306, 2130969566, 2130969567, 2130969568};
	public static final int[] styleable94 = {16843126, 16843465, 2130969307};
	public static final int[] styleable95 = {2130969431};
	public static final int[] styleable96 = {16842972, 16843551, 2130969159, 2130969283, 2130969610};
	public static final int[] styleable97 = {2130969240};
	public static final int[] styleable98 = {2130969259, 2130969607};
	public static final int[] styleable99 = {2130969309, 2130969315};
	public static final int[] styleable100 = {16842948, 16842987, 16842993, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969122, 2130969363, 2130969418, 2130969424};
	public static final int[] styleable101 = {2130969081};
	public static final int[] styleable102 = {2130968664};
	public static final int[] styleable103 = {16842970, 16843039, 16843296, 16843364, 2130968762, 2130968811, 2130968921, 2130969040, 2130969069, 2130969119, 2130969350, 2130969351, 2130969384, 2130969385, 2130969444, 2130969453, 2130969611};
	/**
	 * It has ten entries, all named by styleable104Index0 to styleable104Index9.
	 */
	public static final int[] styleable104 = {2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850};
	public static final int[] styleable105 = {2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130969392, 2130969395, 2130969441, 2130969442};
	public static final int[] styleable106 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969041, 2130969042, 2130969111, 2130969112, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969535, 2130969536, 2130969537, 2130969541, 2130969570, 2130969571, 2130969572, 2130969574};
	public static final int[] styleable107 = {2130969415, 2130969416, 2130969417};
	/**
	 * It has eight entries, all named by styleable108Index0 to styleable108Index7. Positions 4 and
	 * 5 hold 2130968648 and 2130968649, a pair that also sits at positions 6 and 7 of styleable68
	 * and at positions 1 and 2 of styleable128.
	 */
	public static final int[] styleable108 = {16843039, 2130968610, 2130968623, 2130968645, 2130968648, 2130968649, 2130968954, 2130969246};
	public static final int[] styleable109 = {16842930, 16843126, 16843131, 16843362, 2130969339};
	public static final int[] styleable110 = {16842960, 2130968818};
	/**
	 * It holds the same six values as styleable8, in the same order, as a separate array.
	 */
	public static final int[] styleable111 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] styleable112 = {16843161};
	public static final int[] styleable113 = {2130968922};
	public static final int[] styleable114 = {16843044, 16843045, 16843074, 2130969407, 2130969422, 2130969454, 2130969455, 2130969457, 2130969532, 2130969533, 2130969534, 2130969569, 2130969576, 2130969577};
	public static final int[] styleable115 = {2130969605};
	public static final int[] styleable116 = {16842754, 16842994, 16843087};
	/**
	 * It has 26 entries, and every position has a constant, styleable117Index0 to
	 * styleable117Index25.
	 */
	public static final int[] styleable117 = {2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969482, 2130969483, 2130969484};
	/**
	 * It has sixteen entries, and constants name 0 to 10, 12 and 14.
	 */
	public static final int[] styleable118 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969022, 2130969031, 2130969490, 2130969518};
	public static final int[] styleable119 = {2130969516};
	/**
	 * It has 65 entries in positions 0 to 64. Constants name every position except 55 and 56.
	 */
	public static final int[] styleable120 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968977, 2130969045, 2130969046, 2130969047, 2130969048, 2130969053, 2130969054, 2130969055, 2130969056, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969333, 2130969334, 2130969335, 2130969343, 2130969344, 2130969345, 2130969392, 2130969395, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969450, 2130969451, 2130969452};
	/**
	 * It has three entries, each named by styleable121Index0 to styleable121Index2.
	 */
	public static final int[] styleable121 = {16842804, 2130968964, 2130968965};
	public static final int[] styleable122 = {16842927, 16843072, 2130968692, 2130968770, 2130968771, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969207, 2130969208, 2130969247, 2130969255, 2130969290, 2130969291, 2130969339, 2130969445, 2130969447, 2130969448, 2130969544, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555};
	public static final int[] styleable123 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968648};
	public static final int[] styleable124 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
	public static final int[] styleable125 = {16842960, 2130968637, 2130968814, 2130968815, 2130968950, 2130969121, 2130969280, 2130969325, 2130969425, 2130969578, 2130969580};
	public static final int[] styleable126 = {2130968818, 2130969359, 2130969360, 2130969361, 2130969362};
	public static final int[] styleable127 = {16842752, 16842970, 2130969311, 2130969314, 2130969524};
	public static final int[] styleable128 = {16842964, 2130968648, 2130968649};
	public static final int[] styleable129 = {16842948};
	/**
	 * It has three entries, and no constant in this class names a position in it.
	 */
	public static final int[] styleable130 = {16842960, 16842994, 16842995};

}
