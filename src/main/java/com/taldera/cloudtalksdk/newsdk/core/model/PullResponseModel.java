package com.taldera.cloudtalksdk.newsdk.core.model;

import java.util.List;

/**
 * cmd 37 answer: the session's talk queue, the calling side (zcall) and the called sides (bcall).
 */
public class PullResponseModel extends ResponseBaseModel {
    private int sessid;
    private TalkqueueBean talkqueue;

    public int getSessid() {
        return sessid;
    }

    public TalkqueueBean getTalkqueue() {
        return talkqueue;
    }

    @Override
    public String toString() {
        return "PullResponseModel{cmd=" + cmd + ", sessid=" + sessid + ", talkqueue=" + talkqueue + "}";
    }

    public static class TalkqueueBean {
        private CallBean zcall;
        private List<CallBean> bcall;

        public CallBean getZcall() {
            return zcall;
        }

        public void setZcall(CallBean zcall) {
            this.zcall = zcall;
        }

        public List<CallBean> getBcall() {
            return bcall;
        }

        public void setBcall(List<CallBean> bcall) {
            this.bcall = bcall;
        }

        @Override
        public String toString() {
            return "TalkqueueBean{zcall=" + zcall + ", bcall=" + bcall + "}";
        }

        /**
         * One side of the session: its CALL_STATUS code (ANY: not known), when it was updated
         * (-1: not known) and the actions it reported.
         */
        public static class CallBean {
            private int status;
            private long utimestamp;
            private List<ActionsBean> actions;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getUtimestamp() {
                return utimestamp;
            }

            public void setUtimestamp(long utimestamp) {
                this.utimestamp = utimestamp;
            }

            public List<ActionsBean> getActions() {
                return actions;
            }

            public void setActions(List<ActionsBean> actions) {
                this.actions = actions;
            }

            @Override
            public String toString() {
                return "CallBean{status=" + status + ", utimestamp=" + utimestamp + ", actions=" + actions + "}";
            }

            /**
             * An ACTION code and its result, 1 done, 0 failed.
             */
            public static class ActionsBean {
                private int action;
                private int status;

                public int getAction() {
                    return action;
                }

                public void setAction(int action) {
                    this.action = action;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                @Override
                public String toString() {
                    return "ActionsBean{action=" + action + ", status=" + status + "}";
                }
            }
        }
    }
}
