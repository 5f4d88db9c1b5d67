/*
 * Models a response whose DataBean bundles several parts: a token, three int flags, a SwitchBean,
 * a ConfigBean, contact strings, an ADBean, a HomeAlertBean and a list of screens. ConfigBean and
 * its child classes are declared on StartPagerBean itself rather than inside DataBean. The only
 * setter in the whole tree is ScreenBean.setLocalityImage.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.ADBean;
import com.renrania.reader.bean.childbean.HomeAlertBean;

import java.io.Serializable;
import java.util.List;

public class StartPagerBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String token;
        /**
         * These three are ints that read 0 when unset. No code here interprets their values.
         */
        private int vip;
        private int again_login;
        private int new_device;
        private SwitchBean switch_all;
        private ConfigBean config;
        private ContactBean contact;
        private ADBean ad;
        private HomeAlertBean alert;
        /**
         * May be null if never set. Each ScreenBean carries both a remote image field and a
         * separately settable localityImage.
         */
        private List<ScreenBean> screen;

        public String getToken() {
            return token;
        }

        public int getVip() {
            return vip;
        }

        public int getAgain_login() {
            return again_login;
        }

        public int getNew_device() {
            return new_device;
        }

        public SwitchBean getSwitch_all() {
            return switch_all;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public ContactBean getContact() {
            return contact;
        }

        public ADBean getAd() {
            return ad;
        }

        public HomeAlertBean getAlert() {
            return alert;
        }

        public List<ScreenBean> getScreen() {
            return screen;
        }

        public static class ContactBean implements Serializable {
            private String contribution;
            private String cooperation_email;
            private String customer_service_email;
            private String qq;

            public String getContribution() {
                return contribution;
            }

            public String getCooperation_email() {
                return cooperation_email;
            }

            public String getCustomer_service_email() {
                return customer_service_email;
            }

            public String getQq() {
                return qq;
            }
        }

        /**
         * All fields are Strings, including comic_works_id, so ids stay unparsed until a caller
         * converts them.
         */
        public static class ScreenBean implements Serializable {
            private String type;
            private String content;
            private String comic_works_id;
            private String image;
            /**
             * Unlike image, this field has a setter, so callers can attach a value after the bean
             * is built. It stays null until something sets it.
             */
            private String localityImage;

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getComic_works_id() {
                return comic_works_id;
            }

            public String getImage() {
                return image;
            }

            public String getLocalityImage() {
                return localityImage;
            }

            public void setLocalityImage(String localityImage) {
                this.localityImage = localityImage;
            }
        }
    }

    /**
     * Declared at the StartPagerBean level, and DataBean.getConfig returns it. Two entries share
     * the ConfigChildBean shape, and ab_test uses the list form.
     */
    public static class ConfigBean implements Serializable {
        private ConfigChildBean back_popup_limit;
        private ConfigChildBean comic_imei_bounce;
        private ConfigChildListBean ab_test;

        public ConfigChildBean getBack_popup_limit() {
            return back_popup_limit;
        }

        public ConfigChildBean getComic_imei_bounce() {
            return comic_imei_bounce;
        }

        public ConfigChildListBean getAb_test() {
            return ab_test;
        }
    }

    /**
     * An int status, an int content and a String additional_content. Both ints read 0 when unset.
     */
    public static class ConfigChildBean implements Serializable {
        private int status;
        private int content;
        private String additional_content;

        public int getStatus() {
            return status;
        }

        public int getContent() {
            return content;
        }

        public String getAdditional_content() {
            return additional_content;
        }
    }

    public static class ConfigChildListBean implements Serializable {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean implements Serializable {
            private String test_id;
            /**
             * A String here, while ConfigChildBean.status is an int, so the two statuses cannot be
             * compared without conversion.
             */
            private String status;

            public String getTest_id() {
                return test_id;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
