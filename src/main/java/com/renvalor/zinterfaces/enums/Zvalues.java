/*
 * Groups application-wide constants by topic in nested static classes. The topics are site
 * environment limits, web service timeouts and payload prefixes, and service base URLs for
 * production and test. They also cover platform identifiers, capture file names, resource tag
 * names and user preference keys. Nothing here holds state, and callers read the values directly,
 * so changing one changes every place that reads it.
 */
package com.renvalor.zinterfaces.enums;

public class Zvalues {

    public static final class SP
    {
        /**
         * Maximum length of a site environment code; the three-character default below fits within
         * it.
         */
        public static final int    SITE_ENVIRONMENT_MAX_LENGTH   = 10;
        public static final String DEFAULT_SITE_ENVIRONMENT      = "001";
    }

    public static final class WebService
    {
        public static final String SERVLET_LOCATION                   = "servlet";
        /**
         * Timeouts are in milliseconds: 5000 gives five seconds to connect and 60000 gives one
         * minute to read.
         */
        public static final int    CONNECT_TIMEOUT_msec               = 5000;
        public static final int    READ_TIMEOUT_msec                  = 60000;
        /**
         * String prefixes that name a payload's kind: zipped content, zipped protobuf and unzipped
         * protobuf.
         */
        public static final String ZIPPED_CONTENT_PREFIX              = "zip:";
        public static final String ZIPPED_PROTOBUF_PREFIX             = "zpb:";
        public static final String UNZIPPED_PROTOBUF_PREFIX           = "rpb:";
        public static final String INVALID_RESPONSE_PREFIX            = "anyType";
        /**
         * 20 * 1024 gives 20480 bytes for each threshold.
         */
        public static final int    PROTOBUF_SIZE_COMPRESSION_THRESHOLD  = 20 * 1024; // 20 kB
        public static final int    PAYLOAD_SIZE_COMPRESSION_THRESHOLD   = 20 * 1024; // 20 kB
        public static final boolean ALLOW_REDIRECT                    = true;

        /**
         * The value is larger than Integer.MAX_VALUE, so it must be a long; it equals the largest
         * unsigned 32-bit number.
         */
        public static final long   INITIAL_CRC_VALUE                  = 4294967295L;
    }

    public static final class RenvalorServices
    {
        // MAPS
        public static final String MAPS_SERVICE_URL                                     = "https://maps.services.example/hot/";
        public static final String ROAD_MANAGER_SERVICE_URL                             = "https://maps.services.example/route/v1/driving/";
        public static final String GEOCODER_SERVICE_URL                                 = "https://smaps.services.example/";

        public static final String UPDATE_SERVICE_BASE_URL_PRODUCTION                   = "https://appupdate.services.example";
        public static final String UPDATE_SERVICE_BASE_URL_TEST                         = "http://mobiletest.lab.example";

        public static final String RECEIPTS_RECOGNITION_SERVICE_BASE_URL_PRODUCTION     = "https://ocr.travel.example";
        public static final String RECEIPTS_RECOGNITION_SERVICE_BASE_URL_TEST           = "http://vlab18.company.example";

        public static final String REMOTE_CONFIGURATION_SERVICE_BASE_URL_PRODUCTION     = "https://mobiletest.lab.example";
        public static final String REMOTE_CONFIGURATION_SERVICE_BASE_URL_TEST           = "https://mobiletest.lab.example";

    }

    public static final class Android
    {
        public static final String  OPRSYS_CAPTION            = "Android";
        /**
         * Numeric operating system id that goes with the caption above.
         */
        public static final int     IDOPRSYS                  = 1;
        public static final String  TEMPORARY_FILES_SUBDIR    = "work";
    }

    public static final class files
    {
        public static final String CAPTURED_IMAGE_FILE_NAME = "captured_camera_image.jpg";
        public static final String CAPTURED_VIDEO_FILE_NAME = "captured_camera_video.mp4";
    }

    public static final class SELESTA
    {
        public static final String APP_ID = "YOUR_APP_ID";
    }

    public static final class res
    {
        public static final class tag
        {
            public static final class string
            {
                public static final String APP_CODE               = "app_code";
                public static final String APP_CAPTION            = "app_description";
                public static final String APP_NAME               = "app_name";
            }

            public static final class bool
            {
                public static final String DEMO_MODE_ENABLED      = "demo_mode_enabled";
                public static final String HIDE_DEMO_MODE_BUTTON  = "hide_demo_mode_button";
            }

            public static final class array
            {
                public static final String LANGUAGES              = "language_choices";
            }

        }

        /**
         * Single-character separator, named for splitting the language items.
         */
        public static final String LANGUAGES_ITEM_SEPARATOR       = ";";
    }


    public static final class UserPrefs
    {
        public static final class Key
        {
            /**
             * SSOManager.disableSSO stores false under this key after it saves the SSO site data.
             */
            public static final String IS_ENABLE_BIOMETRIC_REQUESTED_KEY = "isEnableBiometricRequested";
        }
    }

}
