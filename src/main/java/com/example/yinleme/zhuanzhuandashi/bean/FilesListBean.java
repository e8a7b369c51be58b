/*
 * Holds the files server's list answer as plain fields whose names match the keys of that JSON,
 * read back through getters. Nothing here checks or fills in defaults, so code that walks
 * getData() and then getData().getData() must expect null wherever the answer leaves a level out.
 * Only a record's new_file_name and isread can be set. The app can therefore keep a rename or a
 * read mark in the record it already holds instead of fetching the list again.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/** The files server's answer: {"code":1,"msg":"","data":{"data":[records]}}. */
public class FilesListBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<mData> data;

        public List<mData> getData() {
            return data;
        }

        /** One converted file record. */
        public static class mData {
            private int id;
            private String file_key;
            private String new_file_name;
            private long new_file_size;
            private long createtime;
            /**
             * The tool that made this record; any value containing "cad" makes
             * FilesImageManager.isNoYulan2 true.
             */
            private String handle_type;
            /**
             * While the list row shows this record as unread, its unread mark is visible;
             * FilesActionsTest expects the server to hold 1 after the row is opened.
             */
            private int isread;
            private String status;
            private String server;
            private String fileurl;
            private String downloadurl;

            public int getId() {
                return id;
            }

            public String getFile_key() {
                return file_key;
            }

            public String getNew_file_name() {
                return new_file_name;
            }

            /**
             * After a rename the server's name is the plain one (report.pdf becomes summary.pdf in
             * FilesActionsTest), while the local copy keeps its suffix, so report_1_1767225600.pdf
             * becomes summary_1_1767225600.pdf.
             */
            public void setNew_file_name(String new_file_name) {
                this.new_file_name = new_file_name;
            }

            public long getNew_file_size() {
                return new_file_size;
            }

            public long getCreatetime() {
                return createtime;
            }

            public String getHandle_type() {
                return handle_type;
            }

            public int getIsread() {
                return isread;
            }

            public void setIsread(int isread) {
                this.isread = isread;
            }

            public String getStatus() {
                return status;
            }

            public String getServer() {
                return server;
            }

            public String getFileurl() {
                return fileurl;
            }

            public String getDownloadurl() {
                return downloadurl;
            }
        }
    }
}
