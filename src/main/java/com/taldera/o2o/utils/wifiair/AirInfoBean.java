/*
 * Holds one device's state as plain mutable data: string identifiers and status, an int operation
 * time, and a SnapshotBean that groups 25 separate readings. Each reading is its own small nested
 * type holding a currentValue and a long reportTimestamp. RawBean alone keeps its value as a
 * String; the other 24 use int. No method computes, validates or copies anything: every getter
 * returns its field and every setter overwrites it. Callers build the tree by creating the nested
 * objects and passing them in, and read it by walking getSnapshot() down to a single reading.
 */
package com.taldera.o2o.utils.wifiair;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with null strings, a
 * null snapshot and a lastOprationTime of 0. Nothing records whether a field was ever set, so a
 * stored 0 looks the same as an unset one.
 */
public class AirInfoBean {

    /**
     * devTid and subDevTid are independent fields. Nothing here links them, checks one against the
     * other or rejects null for either.
     */
    private String devTid;
    private String ctrlKey;
    private String subDevTid;
    /**
     * Stays null until setSnapshot is called. Any chain such as getSnapshot().getPower() throws
     * NullPointerException while it is null.
     */
    private SnapshotBean snapshot;
    /**
     * Kept as a free-form String, so any value, including null, is accepted. DevBean keeps its
     * Status as a boolean, and nothing in either class converts between the two.
     */
    private String devStatus;
    /**
     * Stored as int, so it holds at most 2,147,483,647. A long such as a reportTimestamp must be
     * cast by the caller, and a value like 3,000,000,000 does not fit without wrapping.
     */
    private int lastOprationTime;

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid= subDevTid;
    }

    /**
     * Returns the stored object itself rather than a copy, so a caller that changes the returned
     * snapshot changes this bean's state.
     */
    public SnapshotBean getSnapshot() {
        return snapshot;
    }

    /**
     * Keeps the reference it is given, so later changes made through any other reference to the
     * same SnapshotBean show up here as well.
     */
    public void setSnapshot(SnapshotBean snapshot) {
        this.snapshot = snapshot;
    }

    public String getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    public int getLastOprationTime() {
        return lastOprationTime;
    }

    public void setLastOprationTime(int lastOprationTime) {
        this.lastOprationTime = lastOprationTime;
    }

    /**
     * Static nested, so it can be created with new AirInfoBean.SnapshotBean() without any
     * AirInfoBean instance. Its fields are independent, so a snapshot may hold any subset of
     * readings while the rest stay null.
     */
    public static class SnapshotBean {

        /**
         * Every reading field starts null. A reader must null-check the reading before calling
         * getCurrentValue, because an absent reading throws rather than yielding 0.
         */
        private CurrHumBean currHum;
        private FormalRangeHBean formalRangeH;
        private HighPm25Bean highPm25;
        private LowPm25Bean lowPm25;
        private LowCo2Bean lowCo2;
        private FormalFloBean formalFlo;
        private CurrAirFlowBean currAirFlow;
        private HighCo2Bean highCo2;
        private AirFlowModeBean airFlowMode;
        private Co2RangeHBean co2RangeH;
        private PowerBean power;
        private HeatingBean heating;
        private CurrCo2Bean currCo2;
        private MidFormalBean midFormal;
        private LowFormalBean lowFormal;
        private MidCo2Bean midCo2;
        /**
         * Unlike its 24 siblings, this reading carries a String value. Code that treats every
         * reading's currentValue as an int must handle this one separately.
         */
        private RawBean raw;
        private Pm25RangeHBean pm25RangeH;
        private MidPm25Bean midPm25;
        /**
         * Spelled with a capital PM, unlike the other Pm25 fields. Its accessors follow that
         * spelling (getCurrPM25), so any name-based mapping must use currPM25.
         */
        private CurrPM25Bean currPM25;
        private CurrTempIntBean currTempInt;
        private FormalIntBean formalInt;
        private WarningSwBean warningSw;
        private CurrTempFloBean currTempFlo;
        /**
         * None of these fields is volatile and no accessor is synchronized. A snapshot shared
         * between threads therefore needs outside coordination for one thread's writes to be seen
         * by another.
         */
        private HighFormalBean highFormal;

        public CurrHumBean getCurrHum() {
            return currHum;
        }

        /**
         * Accepts null, which clears the reading. No check is made on the argument.
         */
        public void setCurrHum(CurrHumBean currHum) {
            this.currHum = currHum;
        }

        public FormalRangeHBean getFormalRangeH() {
            return formalRangeH;
        }

        public void setFormalRangeH(FormalRangeHBean formalRangeH) {
            this.formalRangeH = formalRangeH;
        }

        public HighPm25Bean getHighPm25() {
            return highPm25;
        }

        public void setHighPm25(HighPm25Bean highPm25) {
            this.highPm25 = highPm25;
        }

        public LowPm25Bean getLowPm25() {
            return lowPm25;
        }

        public void setLowPm25(LowPm25Bean lowPm25) {
            this.lowPm25 = lowPm25;
        }

        public LowCo2Bean getLowCo2() {
            return lowCo2;
        }

        public void setLowCo2(LowCo2Bean lowCo2) {
            this.lowCo2 = lowCo2;
        }

        public FormalFloBean getFormalFlo() {
            return formalFlo;
        }

        public void setFormalFlo(FormalFloBean formalFlo) {
            this.formalFlo = formalFlo;
        }

        public CurrAirFlowBean getCurrAirFlow() {
            return currAirFlow;
        }

        public void setCurrAirFlow(CurrAirFlowBean currAirFlow) {
            this.currAirFlow = currAirFlow;
        }

        public HighCo2Bean getHighCo2() {
            return highCo2;
        }

        public void setHighCo2(HighCo2Bean highCo2) {
            this.highCo2 = highCo2;
        }

        public AirFlowModeBean getAirFlowMode() {
            return airFlowMode;
        }

        public void setAirFlowMode(AirFlowModeBean airFlowMode) {
            this.airFlowMode = airFlowMode;
        }

        public Co2RangeHBean getCo2RangeH() {
            return co2RangeH;
        }

        public void setCo2RangeH(Co2RangeHBean co2RangeH) {
            this.co2RangeH = co2RangeH;
        }

        public PowerBean getPower() {
            return power;
        }

        public void setPower(PowerBean power) {
            this.power = power;
        }

        public HeatingBean getHeating() {
            return heating;
        }

        public void setHeating(HeatingBean heating) {
            this.heating = heating;
        }

        public CurrCo2Bean getCurrCo2() {
            return currCo2;
        }

        public void setCurrCo2(CurrCo2Bean currCo2) {
            this.currCo2 = currCo2;
        }

        public MidFormalBean getMidFormal() {
            return midFormal;
        }

        public void setMidFormal(MidFormalBean midFormal) {
            this.midFormal = midFormal;
        }

        public LowFormalBean getLowFormal() {
            return lowFormal;
        }

        public void setLowFormal(LowFormalBean lowFormal) {
            this.lowFormal = lowFormal;
        }

        public MidCo2Bean getMidCo2() {
            return midCo2;
        }

        public void setMidCo2(MidCo2Bean midCo2) {
            this.midCo2 = midCo2;
        }

        public RawBean getRaw() {
            return raw;
        }

        public void setRaw(RawBean raw) {
            this.raw = raw;
        }

        public Pm25RangeHBean getPm25RangeH() {
            return pm25RangeH;
        }

        public void setPm25RangeH(Pm25RangeHBean pm25RangeH) {
            this.pm25RangeH = pm25RangeH;
        }

        public MidPm25Bean getMidPm25() {
            return midPm25;
        }

        public void setMidPm25(MidPm25Bean midPm25) {
            this.midPm25 = midPm25;
        }

        public CurrPM25Bean getCurrPM25() {
            return currPM25;
        }

        public void setCurrPM25(CurrPM25Bean currPM25) {
            this.currPM25 = currPM25;
        }

        public CurrTempIntBean getCurrTempInt() {
            return currTempInt;
        }

        public void setCurrTempInt(CurrTempIntBean currTempInt) {
            this.currTempInt = currTempInt;
        }

        public FormalIntBean getFormalInt() {
            return formalInt;
        }

        public void setFormalInt(FormalIntBean formalInt) {
            this.formalInt = formalInt;
        }

        public WarningSwBean getWarningSw() {
            return warningSw;
        }

        public void setWarningSw(WarningSwBean warningSw) {
            this.warningSw = warningSw;
        }

        public CurrTempFloBean getCurrTempFlo() {
            return currTempFlo;
        }

        public void setCurrTempFlo(CurrTempFloBean currTempFlo) {
            this.currTempFlo = currTempFlo;
        }

        public HighFormalBean getHighFormal() {
            return highFormal;
        }

        public void setHighFormal(HighFormalBean highFormal) {
            this.highFormal = highFormal;
        }

        /**
         * Same two-field shape as the other int readings, but a separate type: passing a
         * CurrCo2Bean to setCurrHum does not compile. Turning one reading into another means
         * copying both fields by hand, for example currentValue 42 and its reportTimestamp.
         */
        public static class CurrHumBean {
            private int currentValue;
            /**
             * Each reading keeps its own timestamp, so readings in one snapshot can come from
             * different reports. Compare reportTimestamp reading by reading rather than assuming
             * one time for the whole snapshot; it is 0 until set.
             */
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            /**
             * Returned as long, so it can exceed int range. Copying it into an int such as
             * lastOprationTime needs an explicit cast that keeps only the low 32 bits.
             */
            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * currentValue is an int, so a caller holding a non-integer value must convert it before
         * calling setCurrentValue. The setter does no rounding and no range check, accepting
         * anything from Integer.MIN_VALUE to Integer.MAX_VALUE, negatives included.
         */
        public static class FormalRangeHBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class HighPm25Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class LowPm25Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class LowCo2Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * Kept as a reading separate from FormalIntBean. This code never combines the two, so any
         * value built from both is assembled by the caller.
         */
        public static class FormalFloBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class CurrAirFlowBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class HighCo2Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * Held as a plain int with no list of allowed values, so setCurrentValue accepts any
         * number and nothing maps it to a named mode.
         */
        public static class AirFlowModeBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class Co2RangeHBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * As with every int reading here, currentValue is 0 after construction. Unless the caller
         * also sets reportTimestamp, a zero value cannot be told apart from one that was never
         * set.
         */
        public static class PowerBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class HeatingBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class CurrCo2Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class MidFormalBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class LowFormalBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class MidCo2Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * currentValue here is a String that defaults to null rather than 0, so it needs a null
         * check that the int readings do not.
         */
        public static class RawBean {
            private String currentValue;
            private long reportTimestamp;

            public String getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(String currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * Shares the same two-field layout as its siblings but no common interface or superclass.
         * Code that reads several readings generically must go through each type's own getters.
         */
        public static class Pm25RangeHBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class MidPm25Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class CurrPM25Bean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * Kept as a reading separate from CurrTempFloBean. Nothing here combines the two, so any
         * value built from both is assembled by the caller.
         */
        public static class CurrTempIntBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class FormalIntBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * An int rather than a boolean, so any number is accepted. Nothing here limits it to two
         * states.
         */
        public static class WarningSwBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        public static class CurrTempFloBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }

        /**
         * No reading type defines equals or hashCode. Two readings with the same value and
         * timestamp therefore compare unequal with equals and act as distinct keys in hash-based
         * collections.
         */
        public static class HighFormalBean {
            private int currentValue;
            private long reportTimestamp;

            public int getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(int currentValue) {
                this.currentValue = currentValue;
            }

            public long getReportTimestamp() {
                return reportTimestamp;
            }

            public void setReportTimestamp(long reportTimestamp) {
                this.reportTimestamp = reportTimestamp;
            }
        }
    }
}
