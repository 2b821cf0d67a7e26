/*
 * Holds a list of DataBeans, each a record with plate number, plate color, type code, trigger time
 * and trigger image, exposed only through getters with no setters.
 */
package com.altetor.phonecall.bean;

import java.util.List;

/**
 * One page of parking records found by plate.
 */
public class PadsBean {

    /**
     * Has no initializer, so it stays null until something fills it, and getData then returns null
     * rather than an empty list.
     */
    private List<DataBeans> data;

    public List<DataBeans> getData() {
        return data;
    }

    public static class DataBeans {
        private String car_number;
        private int plate_color;
        /**
         * Index into PadsAdapter's car type names.
         */
        private int type;
        private long trigger_time;
        private String trigger_img;

        public String getCar_number() {
            return car_number;
        }

        public int getPlate_color() {
            return plate_color;
        }

        public int getType() {
            return type;
        }

        public long getTrigger_time() {
            return trigger_time;
        }

        public String getTrigger_img() {
            return trigger_img;
        }
    }
}
