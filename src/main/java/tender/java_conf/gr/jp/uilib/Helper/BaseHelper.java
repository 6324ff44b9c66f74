/*
 * Gives each helper a Logger, which subclasses must create with setTag before they log anything.
 */
package tender.java_conf.gr.jp.uilib.Helper;

public class BaseHelper {
    public LogHelper Logger;
    public void setTag(String tag){
        Logger = new LogHelper(tag);
    }
}
