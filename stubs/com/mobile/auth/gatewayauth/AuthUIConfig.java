// Stand-in for the carrier phone-number sign-in SDK's AuthUIConfig: the login page's look. The
// page keeps its background, login button text, background, width and Y offset, and dialog size
// (dp; 0 = full screen); the other setters are taken and not used.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    String pageBackgroundPath;
    String logBtnText;
    String logBtnBackgroundPath;
    int logBtnWidth;
    int logBtnOffsetY;
    int dialogWidth;
    int dialogHeight;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setPageBackgroundPath(String pageBackgroundPath) {
            config.pageBackgroundPath = pageBackgroundPath;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String logBtnBackgroundPath) {
            config.logBtnBackgroundPath = logBtnBackgroundPath;
            return this;
        }

        public Builder setDialogWidth(int dialogWidth) {
            config.dialogWidth = dialogWidth;
            return this;
        }

        public Builder setDialogHeight(int dialogHeight) {
            config.dialogHeight = dialogHeight;
            return this;
        }

        /**
         * The agreement name and URL are dropped in this stub, whereas the SDK shows them as the
         * first custom agreement link on the page.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setWebViewStatusBarColor(int color) {
            return this;
        }

        public Builder setWebNavColor(int color) {
            return this;
        }

        public Builder setWebNavReturnImgPath(String drawableName) {
            return this;
        }

        public Builder setWebNavTextColor(int color) {
            return this;
        }

        public Builder setWebNavTextSize(int size) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        /**
         * The animation names given to setAuthPageActIn and setAuthPageActOut are dropped here,
         * whereas the SDK plays them when the page opens and closes.
         */
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public Builder setLightColor(boolean light) {
            return this;
        }

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            return this;
        }

        public Builder setPrivacyEnd(String text) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        /**
         * The logo drawable name is dropped in this stub, whereas the SDK shows that drawable as
         * the page's logo.
         */
        public Builder setLogoImgPath(String drawableName) {
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
