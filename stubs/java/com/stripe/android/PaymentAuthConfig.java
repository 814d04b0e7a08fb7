// Stand-in for the Stripe 3-D Secure 2 settings (com.stripe.android.PaymentAuthConfig with its Stripe3ds2Config and
// Stripe3ds2UiCustomization builders). The stand-in Stripe shows no authentication screen, so nothing is kept.
package com.stripe.android;

/**
 * Each builder's setters drop their argument and return that same builder, build gives a new empty
 * object, and init discards whatever config it is handed.
 */
public final class PaymentAuthConfig {

    private PaymentAuthConfig() {
    }

    public static void init(PaymentAuthConfig config) {
    }

    public static final class Builder {

        public Builder set3ds2Config(Stripe3ds2Config config) {
            return this;
        }

        public PaymentAuthConfig build() {
            return new PaymentAuthConfig();
        }
    }

    public static final class Stripe3ds2Config {

        private Stripe3ds2Config() {
        }

        public static final class Builder {

            public Builder setTimeout(int timeout) {
                return this;
            }

            public Builder setUiCustomization(Stripe3ds2UiCustomization uiCustomization) {
                return this;
            }

            public Stripe3ds2Config build() {
                return new Stripe3ds2Config();
            }
        }
    }

    public static final class Stripe3ds2UiCustomization {

        private Stripe3ds2UiCustomization() {
        }

        public static final class Builder {

            public Stripe3ds2UiCustomization build() {
                return new Stripe3ds2UiCustomization();
            }
        }
    }
}
