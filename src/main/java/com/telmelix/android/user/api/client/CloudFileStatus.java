/*
 * Maps a status string to a constant by exact match.
 */
package com.telmelix.android.user.api.client;

public enum CloudFileStatus {

        REQUESTED("requested"),
        PROCESSING("processing"),
        READY("ready"),
        FAILED("failed"),
        REMOVED("removed"),
        NONE("none");

        public String status;
        private CloudFileStatus(String status){
                this.status = status;
        }

        /**
         * Compares with equals, so "ready" gives READY, while "Ready", null or any unknown string
         * falls back to NONE.
         */
        public static CloudFileStatus getCloudFileStatus(String status){
                CloudFileStatus[] arr = CloudFileStatus.values();
                if(arr != null) {
                        for(CloudFileStatus cloudFileStatus : arr) {
                                if(cloudFileStatus.status.equals(status)) return cloudFileStatus;
                        }
                }
                return CloudFileStatus.NONE;
        }

}
