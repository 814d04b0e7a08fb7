/*
 * Holds 159 public int arrays, named attrIds1 through attrIds159, which are filled once by the
 * static initializer when the class is first initialized. Because the fields are not compile-time
 * constants, reading any one of them first runs the whole initializer, which allocates every
 * array. Each array is its own object, even where two hold the same values. Four arrays are empty:
 * attrIds4, attrIds68, attrIds69 and attrIds70. A caller that reads by position depends on the
 * order and length of each array, so inserting or removing a value moves every later index.
 */
package com.allavik;

/**
 * Attribute id arrays read by styleable lookups.
 */
public final class StyleableIds {
    /**
     * Each field is a blank final with no initializer, so the static block must assign each one
     * exactly once; dropping or repeating an assignment is a compile error. Final fixes only the
     * reference. Writes into an array's elements are seen by every reader of that field.
     */
    public static final int[] attrIds1;
    public static final int[] attrIds2;
    public static final int[] attrIds3;
    public static final int[] attrIds4;
    public static final int[] attrIds5;
    public static final int[] attrIds6;
    public static final int[] attrIds7;
    public static final int[] attrIds8;
    public static final int[] attrIds9;
    public static final int[] attrIds10;
    public static final int[] attrIds11;
    public static final int[] attrIds12;
    public static final int[] attrIds13;
    public static final int[] attrIds14;
    public static final int[] attrIds15;
    public static final int[] attrIds16;
    public static final int[] attrIds17;
    public static final int[] attrIds18;
    public static final int[] attrIds19;
    public static final int[] attrIds20;
    public static final int[] attrIds21;
    public static final int[] attrIds22;
    public static final int[] attrIds23;
    public static final int[] attrIds24;
    public static final int[] attrIds25;
    public static final int[] attrIds26;
    public static final int[] attrIds27;
    public static final int[] attrIds28;
    public static final int[] attrIds29;
    public static final int[] attrIds30;
    public static final int[] attrIds31;
    public static final int[] attrIds32;
    public static final int[] attrIds33;
    public static final int[] attrIds34;
    public static final int[] attrIds35;
    public static final int[] attrIds36;
    public static final int[] attrIds37;
    public static final int[] attrIds38;
    public static final int[] attrIds39;
    public static final int[] attrIds40;
    public static final int[] attrIds41;
    public static final int[] attrIds42;
    public static final int[] attrIds43;
    public static final int[] attrIds44;
    public static final int[] attrIds45;
    public static final int[] attrIds46;
    public static final int[] attrIds47;
    public static final int[] attrIds48;
    public static final int[] attrIds49;
    public static final int[] attrIds50;
    public static final int[] attrIds51;
    public static final int[] attrIds52;
    public static final int[] attrIds53;
    public static final int[] attrIds54;
    public static final int[] attrIds55;
    public static final int[] attrIds56;
    public static final int[] attrIds57;
    public static final int[] attrIds58;
    public static final int[] attrIds59;
    public static final int[] attrIds60;
    public static final int[] attrIds61;
    public static final int[] attrIds62;
    public static final int[] attrIds63;
    public static final int[] attrIds64;
    public static final int[] attrIds65;
    public static final int[] attrIds66;
    public static final int[] attrIds67;
    public static final int[] attrIds68;
    public static final int[] attrIds69;
    public static final int[] attrIds70;
    public static final int[] attrIds71;
    public static final int[] attrIds72;
    public static final int[] attrIds73;
    public static final int[] attrIds74;
    public static final int[] attrIds75;
    public static final int[] attrIds76;
    public static final int[] attrIds77;
    public static final int[] attrIds78;
    public static final int[] attrIds79;
    public static final int[] attrIds80;
    public static final int[] attrIds81;
    public static final int[] attrIds82;
    public static final int[] attrIds83;
    public static final int[] attrIds84;
    public static final int[] attrIds85;
    public static final int[] attrIds86;
    public static final int[] attrIds87;
    public static final int[] attrIds88;
    public static final int[] attrIds89;
    public static final int[] attrIds90;
    public static final int[] attrIds91;
    public static final int[] attrIds92;
    public static final int[] attrIds93;
    public static final int[] attrIds94;
    public static final int[] attrIds95;
    public static final int[] attrIds96;
    public static final int[] attrIds97;
    public static final int[] attrIds98;
    public static final int[] attrIds99;
    public static final int[] attrIds100;
    public static final int[] attrIds101;
    public static final int[] attrIds102;
    public static final int[] attrIds103;
    public static final int[] attrIds104;
    public static final int[] attrIds105;
    public static final int[] attrIds106;
    public static final int[] attrIds107;
    public static final int[] attrIds108;
    public static final int[] attrIds109;
    public static final int[] attrIds110;
    public static final int[] attrIds111;
    public static final int[] attrIds112;
    public static final int[] attrIds113;
    public static final int[] attrIds114;
    public static final int[] attrIds115;
    public static final int[] attrIds116;
    public static final int[] attrIds117;
    public static final int[] attrIds118;
    public static final int[] attrIds119;
    public static final int[] attrIds120;
    public static final int[] attrIds121;
    public static final int[] attrIds122;
    public static final int[] attrIds123;
    public static final int[] attrIds124;
    public static final int[] attrIds125;
    public static final int[] attrIds126;
    public static final int[] attrIds127;
    public static final int[] attrIds128;
    public static final int[] attrIds129;
    public static final int[] attrIds130;
    public static final int[] attrIds131;
    public static final int[] attrIds132;
    public static final int[] attrIds133;
    public static final int[] attrIds134;
    public static final int[] attrIds135;
    public static final int[] attrIds136;
    public static final int[] attrIds137;
    public static final int[] attrIds138;
    public static final int[] attrIds139;
    public static final int[] attrIds140;
    public static final int[] attrIds141;
    public static final int[] attrIds142;
    public static final int[] attrIds143;
    public static final int[] attrIds144;
    public static final int[] attrIds145;
    public static final int[] attrIds146;
    public static final int[] attrIds147;
    public static final int[] attrIds148;
    public static final int[] attrIds149;
    public static final int[] attrIds150;
    public static final int[] attrIds151;
    public static final int[] attrIds152;
    public static final int[] attrIds153;
    public static final int[] attrIds154;
    public static final int[] attrIds155;
    public static final int[] attrIds156;
    public static final int[] attrIds157;
    public static final int[] attrIds158;
    /**
     * Last of the 159 declarations. A new field needs its own assignment in the static block below
     * before the class compiles.
     */
    public static final int[] attrIds159;

    static {
        // Holds 29 values in ascending order, so valid indices run from 0 to 28. Index 29 throws
        // ArrayIndexOutOfBoundsException.
        attrIds1 = new int[]{
                2130968638, 2130968646, 2130968647, 2130968823, 2130968824, 2130968825, 2130968826,
                2130968827, 2130968828, 2130968912, 2130968929, 2130968930, 2130968954, 2130969044, 2130969051, 2130969057,
                2130969058, 2130969061, 2130969074, 2130969092, 2130969207, 2130969293, 2130969339, 2130969348, 2130969349,
                2130969445, 2130969449, 2130969544, 2130969556
        };

        // Single element, so only index 0 is valid. The same value is also at index 0 of attrIds45
        // and of attrIds76.
        attrIds2 = new int[]{
                16842931
        };
        // The lone value here is also at index 0 of attrIds30, so each array still needs its own
        // index for it.
        attrIds3 = new int[]{
                16843071
        };
        // Length zero, so any index throws and a loop over it runs no iterations. It is a separate
        // object from the other three empty arrays.
        attrIds4 = new int[0];

        // Shares five values with attrIds1, but not at the same positions. Worked: 2130969044 is
        // at index 3 here and at index 13 in attrIds1, so an index that is valid for one array
        // does not carry over to the other.
        attrIds5 = new int[]{
                2130968638, 2130968646, 2130968769, 2130969044, 2130969449, 2130969556
        };
        // Two values, at indices 0 and 1.
        attrIds6 = new int[]{
                2130968975, 2130969080
        };
        // One small value comes first, followed by seven larger ones, which keeps the eight
        // entries in ascending order.
        attrIds7 = new int[]{
                16842994, 2130968693, 2130968694, 2130969195, 2130969196, 2130969289, 2130969408,
                2130969410
        };
        // Holds the same six values in the same order as attrIds129, but as a separate array. The
        // two compare unequal with ==, compare equal with Arrays.equals, and a write to one does
        // not change the other.
        attrIds8 = new int[]{
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };

        // 16843161 sits at index 1 here, at index 0 of attrIds10, and is the only value in
        // attrIds130.
        attrIds9 = new int[]{
                16842960, 16843161
        };
        // Four values, the first of which also ends attrIds9.
        attrIds10 = new int[]{
                16843161, 16843849, 16843850, 16843851
        };
        // Eight values. The leading 16842964 also opens attrIds84, attrIds107 and attrIds150.
        attrIds11 = new int[]{
                16842964, 16843919, 16844096, 2130968954, 2130968976, 2130969184, 2130969185,
                2130969439
        };
        // Four values. They are not a contiguous run, because 2130969434 is skipped here and
        // appears in attrIds88 instead.
        attrIds12 = new int[]{
                2130969432, 2130969433, 2130969435, 2130969436
        };
        // A contiguous pair, at indices 0 and 1.
        attrIds13 = new int[]{
                2130969182, 2130969183
        };
        // One small value followed by three larger ones, four entries in all.
        attrIds14 = new int[]{
                16843033, 2130969423, 2130969542, 2130969543
        };

        // 16843074 is at index 0 here and at index 2 of attrIds134.
        attrIds15 = new int[]{
                16843074, 2130969538, 2130969539, 2130969540
        };
        // Seven values. The first, 16842804, also opens attrIds17, attrIds31, attrIds93,
        // attrIds142 and attrIds145.
        attrIds16 = new int[]{
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        // Holds 21 values. attrIds49 holds four of them, with shifted indices: 2130968938 is at
        // index 6 here but at index 0 there.
        attrIds17 = new int[]{
                16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968938,
                2130968939, 2130968940, 2130968941, 2130968943, 2130968944, 2130968945, 2130968946, 2130969000, 2130969022,
                2130969031, 2130969114, 2130969187, 2130969490, 2130969518
        };
        // The run that starts at 2130968576 is not gapless. 2130968589 is skipped here but appears
        // in attrIds97, and 2130968609 through 2130968611 are also absent, so an index cannot be
        // worked out as start plus offset.
        attrIds18 = new int[]{
                16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
                2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
                2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
                2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
                2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968631, 2130968669, 2130968686, 2130968687,
                2130968688, 2130968689, 2130968690, 2130968696, 2130968697, 2130968724, 2130968733, 2130968777, 2130968778,
                2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968790, 2130968791, 2130968798, 2130968838,
                2130968926, 2130968927, 2130968928, 2130968931, 2130968933, 2130968948, 2130968949, 2130968951, 2130968952,
                2130968953, 2130969057, 2130969072, 2130969191, 2130969192, 2130969193, 2130969194, 2130969197, 2130969198,
                2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969317, 2130969318,
                2130969319, 2130969338, 2130969340, 2130969353, 2130969355, 2130969356, 2130969357, 2130969386, 2130969387,
                2130969388, 2130969389, 2130969420, 2130969421, 2130969456, 2130969501, 2130969503, 2130969504, 2130969505,
                2130969507, 2130969508, 2130969509, 2130969510, 2130969513, 2130969514, 2130969559, 2130969560, 2130969562,
                2130969563, 2130969609, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624,
                2130969625, 2130969626, 2130969627
        };
        // The pair 2130969590 and 2130969591 falls inside the range of attrIds159, but that array
        // skips both values.
        attrIds19 = new int[]{
                2130969590, 2130969591
        };
        // Seven values, at indices 0 through 6.
        attrIds20 = new int[]{
                2130968639, 2130968650, 2130968652, 2130969059, 2130969248, 2130969299, 2130969608
        };
        // Nine values. 2130969570 also appears in attrIds124, at index 18.
        attrIds21 = new int[]{
                16843065, 2130969049, 2130969075, 2130969258, 2130969401, 2130969403, 2130969570,
                2130969573, 2130969575
        };
        // Single value, so only index 0 is valid.
        attrIds22 = new int[]{
                2130968812
        };
        // The last three values, 2130969310, 2130969312 and 2130969313, are also the first three
        // of attrIds65.
        attrIds23 = new int[]{
                2130968648, 2130968954, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
                2130969052, 2130969310, 2130969312, 2130969313
        };
        // Single value, so only index 0 is valid.
        attrIds24 = new int[]{
                2130969087
        };
        // Holds 18 values. Indices 12 to 15 hold the four values of attrIds65, and the final two
        // are the pair in attrIds91.
        attrIds25 = new int[]{
                16843039, 16843840, 2130968648, 2130968659, 2130968660, 2130968661, 2130968662,
                2130968663, 2130968665, 2130968666, 2130968667, 2130969039, 2130969310, 2130969312, 2130969313, 2130969316,
                2130969392, 2130969395
        };
        // Single value, at index 0.
        attrIds26 = new int[]{
                2130968617
        };
        // Two values. 2130969397 comes just before the three consecutive values of attrIds28.
        attrIds27 = new int[]{
                2130969352, 2130969397
        };
        // Three consecutive values, 2130969398 to 2130969400, at indices 0 to 2.
        attrIds28 = new int[]{
                2130969398, 2130969399, 2130969400
        };
        // Four values: one small value followed by three larger ones.
        attrIds29 = new int[]{
                16844100, 2130968716, 2130968719, 2130968720
        };
        // Holds 13 values. attrIds122 shares 2130968829 through 2130968835 but also includes
        // 2130968831 and 2130968834, which are absent here, so 2130968832 is at index 10 here and
        // at index 3 there.
        attrIds30 = new int[]{
                16843071, 16843072, 2130968711, 2130968712, 2130968713, 2130968717, 2130968718,
                2130968721, 2130968829, 2130968830, 2130968832, 2130968833, 2130968835
        };
        // Opens with seven small values, followed by a long ascending tail of larger ones.
        attrIds31 = new int[]{
                16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968727,
                2130968728, 2130968731, 2130968732, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740,
                2130968741, 2130968742, 2130968743, 2130968744, 2130968749, 2130968750, 2130968751, 2130968753, 2130968762,
                2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968966, 2130969050, 2130969062,
                2130969066, 2130969364, 2130969392, 2130969395, 2130969405, 2130969515, 2130969523
        };
        // Shares 2130969390 and 2130969412 with attrIds85, but the two arrays differ in length and
        // in index.
        attrIds32 = new int[]{
                2130968726, 2130968745, 2130968746, 2130968747, 2130969390, 2130969411, 2130969412
        };

        // Three values, at indices 0 to 2.
        attrIds33 = new int[]{
                2130969076, 2130969078, 2130969079
        };
        // Two values, at indices 0 and 1.
        attrIds34 = new int[]{
                2130968758, 2130968761
        };
        // The middle value, 2130969240, is also the only entry of attrIds113.
        attrIds35 = new int[]{
                2130968759, 2130969240, 2130969391
        };
        // Holds 20 values, so valid indices run from 0 to 19.
        attrIds36 = new int[]{
                2130968773, 2130968774, 2130968836, 2130968978, 2130968979, 2130968980, 2130968981,
                2130968982, 2130968983, 2130968984, 2130968987, 2130969033, 2130969251, 2130969381, 2130969383, 2130969440,
                2130969544, 2130969546, 2130969547, 2130969558
        };
        // A contiguous pair.
        attrIds37 = new int[]{
                2130969126, 2130969127
        };
        // 16843173 is at index 0 here and at index 0 of attrIds63.
        attrIds38 = new int[]{
                16843173, 16843551, 2130968618
        };
        // Four values, one small followed by three larger.
        attrIds39 = new int[]{
                16843015, 2130968691, 2130968698, 2130968699
        };
        // The long run from 2130969128 skips 2130969170, which appears in attrIds45 instead.
        // 2130969015 is skipped between 2130969014 and 2130969016 as well.
        attrIds40 = new int[]{
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968622,
                2130968654, 2130968655, 2130968656, 2130968723, 2130968816, 2130968817, 2130968937, 2130969002, 2130969003,
                2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012,
                2130969013, 2130969014, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969128, 2130969129,
                2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
                2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
                2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
                2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
                2130969176, 2130969177, 2130969178, 2130969283, 2130969284, 2130969325, 2130969332, 2130969579, 2130969581,
                2130969610
        };
        // Shares much of its tail with attrIds40 but adds 16842965 to 16842969 near the front.
        // Because of that, the shared values sit at different indices here than there.
        attrIds41 = new int[]{
                16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039,
                16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968654, 2130968655, 2130968656, 2130968723,
                2130968813, 2130968816, 2130968817, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007,
                2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969016, 2130969017,
                2130969018, 2130969019, 2130969020, 2130969120, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
                2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
                2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
                2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
                2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
                2130969181
        };
        // Two values, at indices 0 and 1.
        attrIds42 = new int[]{
                2130968819, 2130969336
        };
        // Follows attrIds40 at the front, but 16843189 and 16843190 come after 16843072 here.
        // Worked: 16843551 is at index 13 in attrIds40 and at index 15 here. This array also has
        // no trailing 2130969610.
        attrIds43 = new int[]{
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
                16843840, 2130968622, 2130968654, 2130968655, 2130968656, 2130968723, 2130968816, 2130968817, 2130968925,
                2130968937, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
                2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969016, 2130969017, 2130969018, 2130969019,
                2130969020, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
                2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
                2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172,
                2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969283, 2130969284, 2130969325,
                2130969332, 2130969579, 2130969581
        };
        // Two values, at indices 0 and 1.
        attrIds44 = new int[]{
                2130969110, 2130969438
        };
        // Seven values. Its 2130969170 is the value that the long runs in attrIds40 and attrIds43
        // skip.
        attrIds45 = new int[]{
                16842931, 2130969123, 2130969124, 2130969125, 2130969170, 2130969179, 2130969180
        };
        // 32 consecutive values, so index i holds 2130968870 + i. Worked: index 10 holds
        // 2130968880, and index 31 holds 2130968901.
        attrIds46 = new int[]{
                2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876,
                2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885,
                2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894,
                2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901
        };
        // Nine values. 2130968910 and 2130968912 are skipped inside the run; 2130968910 opens
        // attrIds155, and 2130968912 is at index 9 of attrIds1.
        attrIds47 = new int[]{
                2130968630, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968911,
                2130968913, 2130968914
        };
        // 11 consecutive values from 2130968859 to 2130968869, so index i holds 2130968859 + i.
        attrIds48 = new int[]{
                2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865,
                2130968866, 2130968867, 2130968868, 2130968869
        };
        // All four values come from attrIds17, with the gaps between them closed up.
        attrIds49 = new int[]{
                2130968938, 2130968940, 2130968941, 2130968946
        };
        // Three values, at indices 0 to 2.
        attrIds50 = new int[]{
                2130968915, 2130969561, 2130969628
        };
        // Eight values, at indices 0 to 7.
        attrIds51 = new int[]{
                2130968628, 2130968629, 2130968653, 2130968776, 2130968942, 2130969038, 2130969419,
                2130969526
        };
        // Six values, at indices 0 to 5.
        attrIds52 = new int[]{
                2130968772, 2130968954, 2130968985, 2130969050, 2130969405, 2130969409
        };
        // Its first value is also the only entry of attrIds55.
        attrIds53 = new int[]{
                2130968657, 2130968658
        };
        // Holds 17 values. The leading 16842766 also opens attrIds96, attrIds124 and attrIds141.
        attrIds54 = new int[]{
                16842766, 2130968648, 2130968649, 2130968668, 2130968954, 2130968966, 2130968993,
                2130968994, 2130969050, 2130969060, 2130969250, 2130969347, 2130969364, 2130969392, 2130969395, 2130969405,
                2130969604
        };
        // Same single value as index 0 of attrIds53, but held in a separate array of length 1.
        attrIds55 = new int[]{
                2130968657
        };

        // Two values, at indices 0 and 1.
        attrIds56 = new int[]{
                2130969101, 2130969189
        };
        // Seven consecutive values, so index i holds 2130969023 + i.
        attrIds57 = new int[]{
                2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029
        };
        // Ten values: five small ones first, then five larger ones.
        attrIds58 = new int[]{
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969021, 2130969030,
                2130969031, 2130969032, 2130969586
        };
        // Three values, at indices 0 to 2.
        attrIds59 = new int[]{
                16843017, 16843264, 2130969034
        };
        // Three values. attrIds61 is this array without its middle entry.
        attrIds60 = new int[]{
                16842755, 16842960, 16842961
        };
        // With 16842960 absent, 16842961 moves from index 2 in attrIds60 to index 1 here.
        attrIds61 = new int[]{
                16842755, 16842961
        };
        // Twelve values, all in the smaller of the two ranges used in this class.
        attrIds62 = new int[]{
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };
        // Two values; the first one also opens attrIds38.
        attrIds63 = new int[]{
                16843173, 16844052
        };
        // Nine values, at indices 0 to 8.
        attrIds64 = new int[]{
                2130968620, 2130968685, 2130968837, 2130968902, 2130969308, 2130969377, 2130969378,
                2130969379, 2130969612
        };
        // Four values that are also indices 12 to 15 of attrIds25.
        attrIds65 = new int[]{
                2130969310, 2130969312, 2130969313, 2130969316
        };
        // Holds 18 values. The first eleven include every entry of attrIds146 plus 16843551 in
        // front.
        attrIds66 = new int[]{
                16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130968904, 2130969037, 2130969283, 2130969285, 2130969579,
                2130969581
        };
        // Holds 20 values. It skips 16843552 and 16843553, which attrIds66 includes, so the later
        // shared values sit at lower indices here.
        attrIds67 = new int[]{
                16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130968904, 2130969037, 2130969283, 2130969285, 2130969579, 2130969581, 2130969614,
                2130969615, 2130969616, 2130969617
        };
        // Empty, like attrIds4. Each empty array is a distinct object.
        attrIds68 = new int[0];
        // Empty, length zero.
        attrIds69 = new int[0];
        // Empty, length zero.
        attrIds70 = new int[0];
        // Twelve values, at indices 0 to 11.
        attrIds71 = new int[]{
                2130968904, 2130968937, 2130969037, 2130969108, 2130969285, 2130969325, 2130969327,
                2130969328, 2130969329, 2130969330, 2130969413, 2130969579
        };
        // Holds 20 values, and its first 16 match attrIds67. From index 16 they differ: here index
        // 16 is 2130969613, while in attrIds67 it is 2130969614.
        attrIds72 = new int[]{
                16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130968904, 2130969037, 2130969283, 2130969285, 2130969579, 2130969581, 2130969613,
                2130969614, 2130969615, 2130969616
        };
        // Ten values, at indices 0 to 9.
        attrIds73 = new int[]{
                2130969037, 2130969285, 2130969286, 2130969287, 2130969301, 2130969303, 2130969304,
                2130969583, 2130969584, 2130969585
        };
        // The run starting at 2130969128 skips both 2130969159 and 2130969170. 2130969159 appears
        // in attrIds112.
        attrIds74 = new int[]{
                16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
                16843702, 2130968654, 2130968655, 2130968656, 2130968723, 2130968816, 2130968817, 2130969128, 2130969129,
                2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
                2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
                2130969157, 2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
                2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
                2130969177, 2130969178, 2130969249, 2130969253, 2130969257, 2130969261
        };
        // Nine values: five small ones first, then four larger ones.
        attrIds75 = new int[]{
                16842927, 16842948, 16843046, 16843047, 16843048, 2130968930, 2130968932,
                2130969254, 2130969404
        };
        // Four values, all in the smaller range.
        attrIds76 = new int[]{
                16842931, 16842996, 16842997, 16843137
        };
        // Two values, at indices 0 and 1.
        attrIds77 = new int[]{
                2130969073, 2130969077
        };
        // A consecutive pair.
        attrIds78 = new int[]{
                16843436, 16843437
        };
        // Three values, at indices 0 to 2.
        attrIds79 = new int[]{
                2130968754, 2130969070, 2130969071
        };
        // Holds 24 values, with consecutive runs from 2130968704 to 2130968710 and from 2130969596
        // to 2130969603.
        attrIds80 = new int[]{
                2130968621, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709,
                2130968710, 2130969115, 2130969116, 2130969117, 2130969118, 2130969206, 2130969209, 2130969596, 2130969597,
                2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969606, 2130969632
        };
        // Four consecutive values, so index i holds 2130968641 + i.
        attrIds81 = new int[]{
                2130968641, 2130968642, 2130968643, 2130968644
        };
        // Five consecutive values, so index i holds 2130969217 + i.
        attrIds82 = new int[]{
                2130969217, 2130969218, 2130969219, 2130969220, 2130969221
        };
        // Single value, which is also at index 2 of attrIds120.
        attrIds83 = new int[]{
                16843296
        };
        // Holds 21 values. 16843191 to 16843194 sit at indices 1 to 4 here and at indices 0 to 3
        // of attrIds87.
        attrIds84 = new int[]{
                16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968648, 2130968649,
                2130968845, 2130968954, 2130969061, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969364,
                2130969392, 2130969395, 2130969441, 2130969442
        };
        // Three values that also appear in attrIds32.
        attrIds85 = new int[]{
                2130968725, 2130969390, 2130969412
        };
        // Ten values, at indices 0 to 9.
        attrIds86 = new int[]{
                16843277, 2130968916, 2130968917, 2130968918, 2130968919, 2130969298, 2130969354,
                2130969629, 2130969630, 2130969631
        };
        // Ten values. The first four are consecutive.
        attrIds87 = new int[]{
                16843191, 16843192, 16843193, 16843194, 2130969085, 2130969094, 2130969095,
                2130969102, 2130969103, 2130969107
        };
        // Twelve values, at indices 0 to 11.
        attrIds88 = new int[]{
                16843237, 2130968714, 2130968727, 2130968729, 2130968730, 2130968731, 2130969364,
                2130969392, 2130969395, 2130969434, 2130969441, 2130969442
        };
        // Same two values as attrIds90, but a separate array.
        attrIds89 = new int[]{
                2130968698, 2130969605
        };
        // Its last value, 2130969605, is also the only entry of attrIds135.
        attrIds90 = new int[]{
                2130968698, 2130969605
        };
        // This pair also ends attrIds25 and attrIds107.
        attrIds91 = new int[]{
                2130969392, 2130969395
        };
        // Differs from attrIds93 only at index 0.
        attrIds92 = new int[]{
                16843958, 16844159, 2130969187
        };
        // Three values; the last two are shared with attrIds92.
        attrIds93 = new int[]{
                16842804, 16844159, 2130969187
        };
        // Two values, at indices 0 and 1.
        attrIds94 = new int[]{
                2130968760, 2130969109
        };
        // Three values, at indices 0 to 2.
        attrIds95 = new int[]{
                2130969292, 2130969446, 2130969545
        };
        // Six values, all of which also appear in attrIds97 at other positions.
        attrIds96 = new int[]{
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        // Holds 23 values. It includes 2130968589, 2130968609 and 2130968611, which attrIds18
        // skips.
        attrIds97 = new int[]{
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968619,
                2130968820, 2130969067, 2130969068, 2130969300, 2130969402, 2130969565
        };
        // Nine values: seven small ones first, then two larger ones.
        attrIds98 = new int[]{
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969346,
                2130969443
        };
        // Six consecutive values, so index i holds 2130969262 + i.
        attrIds99 = new int[]{
                2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267
        };
        // Six values, at indices 0 to 5.
        attrIds100 = new int[]{
                2130968622, 2130968937, 2130969282, 2130969284, 2130969325, 2130969579
        };
        // Two values, at indices 0 and 1.
        attrIds101 = new int[]{
                2130969302, 2130969305
        };
        // Six values, at indices 0 to 5.
        attrIds102 = new int[]{
                2130968626, 2130968903, 2130969120, 2130969268, 2130969283, 2130969406
        };
        // Two values, at indices 0 and 1.
        attrIds103 = new int[]{
                2130968920, 2130969121
        };

        // Three consecutive values. The values just below them, 2130969486 and 2130969485, belong
        // to attrIds108 and attrIds138.
        attrIds104 = new int[]{
                2130969487, 2130969488, 2130969489
        };
        // Eleven values, at indices 0 to 10.
        attrIds105 = new int[]{
                2130968648, 2130968954, 2130969084, 2130969089, 2130969090, 2130969093, 2130969105,
                2130969106, 2130969107, 2130969113, 2130969255
        };
        // Its first value is also at index 4 of attrIds107.
        attrIds106 = new int[]{
                2130969043, 2130969256
        };
        // Holds 23 values, so valid indices run from 0 to 22.
        attrIds107 = new int[]{
                16842964, 16842973, 16843039, 2130968954, 2130969043, 2130969084, 2130969086,
                2130969088, 2130969089, 2130969090, 2130969091, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
                2130969099, 2130969100, 2130969104, 2130969107, 2130969255, 2130969392, 2130969395
        };
        // Two values, at indices 0 and 1.
        attrIds108 = new int[]{
                2130968757, 2130969486
        };
        // Twelve values, at indices 0 to 11.
        attrIds109 = new int[]{
                2130968934, 2130968935, 2130968936, 2130969186, 2130969245, 2130969252, 2130969288,
                2130969296, 2130969306, 2130969566, 2130969567, 2130969568
        };
        // Three values, at indices 0 to 2.
        attrIds110 = new int[]{
                16843126, 16843465, 2130969307
        };
        // Single value, so only index 0 is valid.
        attrIds111 = new int[]{
                2130969431
        };
        // Five values. Its 2130969159 is one that attrIds74 skips.
        attrIds112 = new int[]{
                16842972, 16843551, 2130969159, 2130969283, 2130969610
        };
        // Single value, also found in the middle of attrIds35.
        attrIds113 = new int[]{
                2130969240
        };
        // Two values, at indices 0 and 1.
        attrIds114 = new int[]{
                2130969259, 2130969607
        };
        // Two values, at indices 0 and 1.
        attrIds115 = new int[]{
                2130969309, 2130969315
        };
        // Twelve values, at indices 0 to 11.
        attrIds116 = new int[]{
                16842948, 16842987, 16842993, 2130968995, 2130968996, 2130968997, 2130968998,
                2130968999, 2130969122, 2130969363, 2130969418, 2130969424
        };
        // One small value, then twelve consecutive ones, so for indices 1 to 12 the value is
        // 2130969364 + i.
        attrIds117 = new int[]{
                16843037, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
                2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376
        };
        // Single value, so only index 0 is valid.
        attrIds118 = new int[]{
                2130969081
        };
        // Single value, so only index 0 is valid.
        attrIds119 = new int[]{
                2130968664
        };
        // Seventeen values, at indices 0 to 16.
        attrIds120 = new int[]{
                16842970, 16843039, 16843296, 16843364, 2130968762, 2130968811, 2130968921,
                2130969040, 2130969069, 2130969119, 2130969350, 2130969351, 2130969384, 2130969385, 2130969444, 2130969453,
                2130969611
        };
        // Ten values. The run skips 2130968845, which appears in attrIds84, so from index 5 on the
        // value is 2130968841 + i.
        attrIds121 = new int[]{
                2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968846, 2130968847,
                2130968848, 2130968849, 2130968850
        };
        // Eleven values, with 2130968829 to 2130968835 consecutive at indices 0 to 6.
        attrIds122 = new int[]{
                2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835,
                2130969392, 2130969395, 2130969441, 2130969442
        };
        // Three values, at indices 0 to 2.
        attrIds123 = new int[]{
                2130968695, 2130968794, 2130969380
        };
        // Holds 22 values, so valid indices run from 0 to 21.
        attrIds124 = new int[]{
                16842766, 16842788, 16843078, 16843486, 16843487, 2130969041, 2130969042,
                2130969111, 2130969112, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969535, 2130969536,
                2130969537, 2130969541, 2130969570, 2130969571, 2130969572, 2130969574
        };
        // Three consecutive values, at indices 0 to 2.
        attrIds125 = new int[]{
                2130969415, 2130969416, 2130969417
        };
        // Eight values, including 2130968610, which attrIds18 skips.
        attrIds126 = new int[]{
                16843039, 2130968610, 2130968623, 2130968645, 2130968648, 2130968649, 2130968954,
                2130969246
        };
        // Five values, at indices 0 to 4.
        attrIds127 = new int[]{
                16842930, 16843126, 16843131, 16843362, 2130969339
        };
        // 2130968818 is at index 1 here and at index 0 of attrIds148.
        attrIds128 = new int[]{
                16842960, 2130968818
        };
        // Same values as attrIds8, but a distinct array object.
        attrIds129 = new int[]{
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        // Single value, also found in attrIds9 and attrIds10.
        attrIds130 = new int[]{
                16843161
        };
        // Single value, so only index 0 is valid.
        attrIds131 = new int[]{
                2130968922
        };
        // Two values, at indices 0 and 1.
        attrIds132 = new int[]{
                2130968640, 2130968715
        };
        // Two consecutive values.
        attrIds133 = new int[]{
                2130968857, 2130968858
        };
        // Holds 14 values, so valid indices run from 0 to 13.
        attrIds134 = new int[]{
                16843044, 16843045, 16843074, 2130969407, 2130969422, 2130969454, 2130969455,
                2130969457, 2130969532, 2130969533, 2130969534, 2130969569, 2130969576, 2130969577
        };
        // Single value, which is also the last entry of attrIds89 and attrIds90.
        attrIds135 = new int[]{
                2130969605
        };
        // Three values, all in the smaller range.
        attrIds136 = new int[]{
                16842754, 16842994, 16843087
        };
        // Holds 26 values from 2130969458 to 2130969484, skipping 2130969481. Worked: index 22
        // holds 2130969480, and index 23 holds 2130969482, not 2130969481.
        attrIds137 = new int[]{
                2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464,
                2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473,
                2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969482, 2130969483,
                2130969484
        };
        // Six values, at indices 0 to 5.
        attrIds138 = new int[]{
                2130969188, 2130969485, 2130969519, 2130969520, 2130969521, 2130969522
        };
        // Holds 16 values: twelve small ones first, then four larger ones.
        attrIds139 = new int[]{
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969022, 2130969031, 2130969490, 2130969518
        };
        // Single value, so only index 0 is valid.
        attrIds140 = new int[]{
                2130969516
        };
        // A long array: five small values first, followed by several consecutive runs of larger
        // ones.
        attrIds141 = new int[]{
                16842766, 16842906, 16843039, 16843071, 16843088, 2130968674, 2130968675,
                2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684,
                2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968958, 2130968959, 2130968960,
                2130968961, 2130968962, 2130968963, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973,
                2130968974, 2130968977, 2130969045, 2130969046, 2130969047, 2130969048, 2130969053, 2130969054, 2130969055,
                2130969056, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969333, 2130969334, 2130969335,
                2130969343, 2130969344, 2130969345, 2130969392, 2130969395, 2130969426, 2130969427, 2130969428, 2130969429,
                2130969430, 2130969450, 2130969451, 2130969452
        };
        // Three values; the first is 16842804.
        attrIds142 = new int[]{
                16842804, 2130968964, 2130968965
        };
        // Four values, at indices 0 to 3.
        attrIds143 = new int[]{
                2130968821, 2130968822, 2130969437, 2130969557
        };
        // Holds 30 values. 2130968823 to 2130968828 sit at indices 5 to 10 here and at indices 3
        // to 8 of attrIds1.
        attrIds144 = new int[]{
                16842927, 16843072, 2130968692, 2130968770, 2130968771, 2130968823, 2130968824,
                2130968825, 2130968826, 2130968827, 2130968828, 2130969207, 2130969208, 2130969247, 2130969255, 2130969290,
                2130969291, 2130969339, 2130969445, 2130969447, 2130969448, 2130969544, 2130969548, 2130969549, 2130969550,
                2130969551, 2130969552, 2130969553, 2130969554, 2130969555
        };
        // Seven values; six are small and the last is larger.
        attrIds145 = new int[]{
                16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968648
        };
        // Eleven values: 16843552 to 16843560 at indices 0 to 8, then two more.
        attrIds146 = new int[]{
                16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840
        };
        // Eleven values, at indices 0 to 10.
        attrIds147 = new int[]{
                16842960, 2130968637, 2130968814, 2130968815, 2130968950, 2130969121, 2130969280,
                2130969325, 2130969425, 2130969578, 2130969580
        };
        // Five values. The last four are consecutive, from 2130969359 to 2130969362.
        attrIds148 = new int[]{
                2130968818, 2130969359, 2130969360, 2130969361, 2130969362
        };
        // Five values, at indices 0 to 4.
        attrIds149 = new int[]{
                16842752, 16842970, 2130969311, 2130969314, 2130969524
        };
        // Three values; the first also opens attrIds11.
        attrIds150 = new int[]{
                16842964, 2130968648, 2130968649
        };
        // Single value, so only index 0 is valid.
        attrIds151 = new int[]{
                16842948
        };
        // Three values, all in the smaller range.
        attrIds152 = new int[]{
                16842960, 16842994, 16842995
        };
        // Four values, at indices 0 to 3.
        attrIds153 = new int[]{
                2130968625, 2130968967, 2130969035, 2130969036
        };
        // Eleven values, made of the runs 2130968700 to 2130968703 and 2130969210 to 2130969216.
        attrIds154 = new int[]{
                2130968700, 2130968701, 2130968702, 2130968703, 2130969210, 2130969211, 2130969212,
                2130969213, 2130969214, 2130969215, 2130969216
        };
        // Its first value is the one that attrIds47 skips.
        attrIds155 = new int[]{
                2130968910, 2130969341, 2130969342
        };
        // Six values. Together with attrIds157 and attrIds158 it covers 2130968799 to 2130968810
        // with no overlap (6 + 4 + 2 = 12).
        attrIds156 = new int[]{
                2130968799, 2130968801, 2130968802, 2130968806, 2130968807, 2130968809
        };
        // Four values, none of which appear in attrIds156 or attrIds158.
        attrIds157 = new int[]{
                2130968800, 2130968804, 2130968805, 2130968810
        };
        // The two remaining values of the range 2130968799 to 2130968810.
        attrIds158 = new int[]{
                2130968803, 2130968808
        };
        // Six values. The run skips 2130969590 and 2130969591, which make up attrIds19.
        attrIds159 = new int[]{
                2130969587, 2130969588, 2130969589, 2130969592, 2130969593, 2130969594
        };
    }
}
