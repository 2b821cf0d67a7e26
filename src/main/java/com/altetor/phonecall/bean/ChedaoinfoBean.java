/*
 * Models a lane record response: an integer code and message, a lane id kept as a string, a user
 * id, a rule flag, and a nested DataBean describing one vehicle event with plate, type, times,
 * image, order, money and a reason code. The static cartype table holds 14 car type labels at
 * indices 0 through 13, with index 8 an empty string, and any other index throws
 * ArrayIndexOutOfBoundsException. The static getremark turns a DataBean no_reason code into
 * display text, so the two work together: read getNo_reason, then pass the result to getremark.
 */
package com.altetor.phonecall.bean;

public class ChedaoinfoBean {

    private int code;
    private String msg;
    /**
     * Kept as a String here while DataBean.chedao_id is an int, so comparing the two needs a
     * conversion such as Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    private String chedao_id;
    private int user_id;
    private int rule_open;
    /**
     * Null until setData is called, and every event field lives inside it, so a null check must
     * come before any DataBean getter.
     */
    private DataBean data;
    // Car type names, indexed by type
       public static String[] cartype = {"未识别", "月租车A", "月租车B", "月租车C", "月租车D", "月租车E", "月租车F", "月租车G", "", "临时车", "临牌车", "储值车", "亲情车", "错峰车"};

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChedao_id() {
        return chedao_id;
    }

    public void setChedao_id(String chedao_id) {
        this.chedao_id = chedao_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getRule_open() {
        return rule_open;
    }

    public void setRule_open(int rule_open) {
        this.rule_open = rule_open;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private int pid;
        private int chedao_type;
        private int chedao_id;
        private String car_number;
        private int plate_color;
        private int type;
        /**
         * Held as a long while create_time and enter_time are ints; an int caps at 2147483647, so
         * values above that fit only in this field.
         */
        private long trigger_time;
        private String trigger_img;
        private int uid;
        private int state;
        private String parking_order;
        /**
         * This is the code that getremark reads; 0, the default when unset, maps to an empty
         * remark.
         */
        private int no_reason;
        private int create_time;
        /**
         * Typed Object, so it holds whatever value was set, possibly null, and a caller must check
         * its runtime type before casting.
         */
        private Object update_time;
        private int is_delete;
        /**
         * Stored as a double, so amounts carry binary floating-point rounding; for example, 0.1
         * plus 0.2 gives 0.30000000000000004.
         */
        private double money;
        private int enter_time;
        private int api_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getChedao_type() {
            return chedao_type;
        }

        public void setChedao_type(int chedao_type) {
            this.chedao_type = chedao_type;
        }

        public int getChedao_id() {
            return chedao_id;
        }

        public void setChedao_id(int chedao_id) {
            this.chedao_id = chedao_id;
        }

        public String getCar_number() {
            return car_number;
        }

        public void setCar_number(String car_number) {
            this.car_number = car_number;
        }

        public int getPlate_color() {
            return plate_color;
        }

        public void setPlate_color(int plate_color) {
            this.plate_color = plate_color;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTrigger_time() {
            return trigger_time;
        }

        public void setTrigger_time(long trigger_time) {
            this.trigger_time = trigger_time;
        }

        public String getTrigger_img() {
            return trigger_img;
        }

        public void setTrigger_img(String trigger_img) {
            this.trigger_img = trigger_img;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getParking_order() {
            return parking_order;
        }

        public void setParking_order(String parking_order) {
            this.parking_order = parking_order;
        }

        public int getNo_reason() {
            return no_reason;
        }

        public void setNo_reason(int no_reason) {
            this.no_reason = no_reason;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public Object getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(Object update_time) {
            this.update_time = update_time;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getEnter_time() {
            return enter_time;
        }

        public void setEnter_time(int enter_time) {
            this.enter_time = enter_time;
        }

        public int getApi_type() {
            return api_type;
        }

        public void setApi_type(int api_type) {
            this.api_type = api_type;
        }
    }

    /**
     * Maps a reason code to a fixed Chinese remark through a switch, with codes 1 to 5 and 11 to
     * 19 mapped. For example, getremark(3) returns "车位已满" while getremark(7) returns an empty
     * string.
     */
    public static String getremark(int no_reason) {
        // Starting from an empty string means any unmapped code, including 0, 6 to 10, negatives
        // and values above 19, returns "" and never null.
        String remark = "";
        // Each case ends in break, so exactly one remark is assigned and no case falls through
        // into the next.
        switch (no_reason) {
            case 1:
                remark = "黑名单车辆";
                break;
            case 2:
                remark = "临时车辆无权入场";
                break;
            case 3:
                remark = "车位已满";
                break;
            case 4:
                remark = "月租车一位多车，此车位已停车";
                break;
            case 5:
                remark = "月租车过期，不允许进入";
                break;
            case 11:
                remark = "车辆需缴费";
                break;
            case 12:
                remark = "临时车无入场记录,无法计算收费金额";
                break;
            case 13:
                remark = "无重复入场权限";
                break;
            case 14:
                remark = "管理员手动录入";
                break;
            case 15:
                remark = "储值车不允许入场";
                break;
            case 16:
                remark = "再入场间隔时间不够";
                break;
            case 17:
                remark = "黑名单，无法出场";
                break;
            case 18:
                remark = "出入场时间间隔不足";
                break;
            case 19:
                remark = "设置时间段不允许该类型车进场";
                break;
        }
        return remark;
    }
}
