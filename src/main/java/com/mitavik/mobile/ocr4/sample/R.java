package com.mitavik.mobile.ocr4.sample;

public final class R {
    public static final class array {
        public static final int pref_recognition_languages_bcr_default_entries=0x7f09001a;
        public static final int pref_recognition_languages_bcr_default_values=0x7f09001b;
        public static final int pref_recognition_languages_ocr_default_entries=0x7f09001c;
        public static final int pref_recognition_languages_ocr_default_values=0x7f09001d;
        public static final int strings_sources=0x7f09001e;
    }
    public static final class drawable {
        public static final int business_card=0x7f02007f;
        public static final int icon=0x7f0200fb;
    }
    public static final class id {
        public static final int button_image_source=0x7f0f0278;
        public static final int group=0x7f0f0275;
        public static final int image_preview=0x7f0f0276;
        public static final int progress=0x7f0f0170;
        public static final int recognize_result=0x7f0f0277;
    }
    public static final class layout {
        public static final int load_image_view=0x7f0400b0;
        public static final int main_view=0x7f0400b6;
    }
    public static final class string {
        public static final int bcr_language_prefix=0x7f0803ad;
        public static final int button_cancel=0x7f0803af;
        public static final int button_close=0x7f0803b0;
        public static final int button_image_source=0x7f0803b1;
        public static final int button_no=0x7f0803b2;
        public static final int button_ok=0x7f080032;
        public static final int button_preferences=0x7f0803b3;
        public static final int button_recognize=0x7f0803b4;
        public static final int button_recognize_barcode=0x7f0803b5;
        public static final int button_recognize_bcr=0x7f0803b6;
        public static final int button_yes=0x7f0803b7;
        public static final int dialog_bcr=0x7f0803b9;
        public static final int dialog_error=0x7f0803ba;
        public static final int dialog_image_source=0x7f0803bb;
        public static final int error_bad_license=0x7f0803c3;
        public static final int error_loading_image=0x7f0803c4;
        public static final int error_no_data_found=0x7f0803c5;
        public static final int error_no_permanent_data=0x7f0803c6;
        public static final int key_build_words_info=0x7f080118;
        public static final int key_detect_page_orientation=0x7f080119;
        public static final int key_prebuild_words_info=0x7f08011a;
        public static final int key_recognition_languages_bcr=0x7f08011b;
        public static final int key_recognition_languages_ocr=0x7f08011c;
        public static final int key_recognition_mode_full=0x7f08011d;
        public static final int ocr_language_prefix=0x7f0803c7;
        public static final int preference_dialog_recognition_languages_bcr=0x7f0803cf;
        public static final int preference_dialog_recognition_languages_ocr=0x7f0803d0;
        public static final int preference_label_build_words_info=0x7f0803d1;
        public static final int preference_label_category_image_processing_options=0x7f0803d2;
        public static final int preference_label_category_recognition_languages=0x7f0803d3;
        public static final int preference_label_category_recognition_mode=0x7f0803d4;
        public static final int preference_label_detect_page_orientation=0x7f0803d5;
        public static final int preference_label_prebuild_words_info=0x7f0803d6;
        public static final int preference_label_recognition_languages_ocr=0x7f0803d7;
        public static final int preference_label_recognition_mode_full=0x7f0803d8;
        public static final int preference_summary_recognition_languages_bcr=0x7f0803d9;
        public static final int preference_summary_recognition_languages_ocr=0x7f0803da;
        public static final int preference_title_recognition_languages_bcr=0x7f0803db;
        public static final int preference_title_recognition_languages_ocr=0x7f0803dc;
        public static final int radio_from_camera=0x7f0803dd;
        public static final int radio_from_gallery=0x7f0803de;
        public static final int radio_from_resources=0x7f0803df;
    }
}
