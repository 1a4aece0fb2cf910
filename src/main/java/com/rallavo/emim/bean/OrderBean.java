package com.rallavo.emim.bean;

import java.util.List;

/**
 * The translation-request ("QFY") order list as the server answers it: the server's time and one
 * page of orders. Read with fastjson, so each field has its setter.
 */
public class OrderBean {

    private String serverTime;
    private List<DataBean> data;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order: id, status (-1 unpaid, 0 paid, 1 in service, 2 finished, 4 refunded), transType
     * (TEXT, VOICE, IMAGE), transText, fileName (voice or image), voiceLength (s), beginDate,
     * evaluationGrade ("0" not rated), TagLanguage (the language code) and money.
     */
    public static class DataBean {
        private String id;
        private int status;
        private String transType;
        private String transText;
        private String fileName;
        private String voiceLength;
        private String beginDate;
        private String evaluationGrade;
        private String TagLanguage;
        private double money;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public String getTransText() {
            return transText;
        }

        public void setTransText(String transText) {
            this.transText = transText;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getVoiceLength() {
            return voiceLength;
        }

        public void setVoiceLength(String voiceLength) {
            this.voiceLength = voiceLength;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEvaluationGrade() {
            return evaluationGrade;
        }

        public void setEvaluationGrade(String evaluationGrade) {
            this.evaluationGrade = evaluationGrade;
        }

        public String getTagLanguage() {
            return TagLanguage;
        }

        public void setTagLanguage(String TagLanguage) {
            this.TagLanguage = TagLanguage;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
