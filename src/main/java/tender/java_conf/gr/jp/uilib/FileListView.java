/*
 * Only logs an init message through LogHelper on construction, and that logger prints nothing.
 */
package tender.java_conf.gr.jp.uilib;

import tender.java_conf.gr.jp.uilib.Helper.LogHelper;

public class FileListView {

    // コンストラクタ
    public FileListView(){

        LogHelper Logger = new LogHelper("uilib");
        Logger.Print("Init");
    }
}
