/*
 * Holds city weather alerts as plain data: the outer type is itself an ArrayList of Alerts, so
 * callers iterate and size it like any list. Each Alerts nests a DescriptionBean with localized
 * and English headlines and a list of AreaBean entries, each carrying a name, text and start and
 * end times. No constructors or setters exist here, so the private fields can only be filled by
 * reflection.
 */
package com.talletia.weather.sdk.api.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市预警
 *
 */

public class Alerts_Struct extends ArrayList<Alerts_Struct.Alerts> {
    public static class Alerts {

        private String MobileLink;
        private String Link;
        private String Source;
        private Integer Priority;
        private DescriptionBean Description;
        private Integer AlertID;
        private String CountryCode;
        private String Category;
        private String Type;
        private List<AreaBean> Area;

        public DescriptionBean getDescription() {
            return Description;
        }

        public Integer getPriority() {
            return Priority;
        }

        public String getMobileLink() {
            return MobileLink;
        }


        /**
         * Returns the stored list itself, not a copy, so edits a caller makes to it change this
         * alert; it is null when no area list was set.
         */
        public List<Alerts_Struct.Alerts.AreaBean> getArea() {
            return Area;
        }

        public static class DescriptionBean {
            /**
             * Localized : Heat warning; Beijing, Beijing
             * English : Heat warning; Beijing, Beijing
             */

            private String Localized;
            private String English;

            public String getLocalized() {
                return Localized;
            }
        }

        public static class AreaBean {

            private String Name;
            private String StartTime;
            private Integer EpochStartTime;
            private String EndTime;
            private Alerts_Struct.Alerts.AreaBean.LastActionBean LastAction;
            private String Text;
            private Integer EpochEndTime;

            public String getName() {
                return Name;
            }

            public String getText() {
                return Text;
            }

            public static class LastActionBean {

                private String Localized;
                private String English;
            }
        }
    }
}
