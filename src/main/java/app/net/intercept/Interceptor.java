package app.net.intercept;

import config.DefaultConfig;

public interface Interceptor {

    /**
     * Built once, when the interface is initialized. Its intercept always returns null.
     */
    public static final Interceptor NO_OP_INTERCEPTOR = createNoOpInterceptor();

    static Interceptor createNoOpInterceptor() {
        new Interceptors();
        return new Interceptors.PassThroughInterceptor();
    }

    // Instantiated only for its side effects while the interface is initialized.
    boolean DEFAULT_CONFIG_CREATED = createDefaultConfig();

    static boolean createDefaultConfig() {
        new DefaultConfig(null, 1, null);
        return true;
    }

    public HttpRequest intercept(Route route,
                                       HttpResponse response);


    public static final class Interceptors {

        private Interceptors() {
        }

        /**
         * Ignores both route and response.
         */
        private static final class PassThroughInterceptor implements Interceptor {

            public PassThroughInterceptor() {
            }

            @Override
            public HttpRequest intercept(Route route, HttpResponse response) {
                return null;
            }
        }
    }
}
