/*
 * Stand-in for the ad request parameters of the ad SDK (xyz.calretra.amps): the builder the app
 * fills in. The stand-in ad sends no request, so the values are not kept.
 */
package xyz.calretra.amps.config;

public class AMPSRequestParameters {

    public static class Builder {

        public Builder setSpaceId(String spaceId) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public AMPSRequestParameters build() {
            return new AMPSRequestParameters();
        }
    }
}
