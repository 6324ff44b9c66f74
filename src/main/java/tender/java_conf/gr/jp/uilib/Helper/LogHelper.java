/*
 * Keeps a tag prefixed with "MyApp:", but every Print overload has an empty body, so messages and
 * their extra values are discarded.
 */
package tender.java_conf.gr.jp.uilib.Helper;

public class LogHelper {

    private String mTag="no tag";

    // コンストラクタ
    public LogHelper(String tag){
        this.mTag = "MyApp:"+tag;
    }

    // 出力は無効化されている
    public void Print(String message){
    }

    public void Print(String message, Boolean flag){
    }
    public void Print(String message, Integer value){
    }

    public void Print(String message, Long value){
    }
}
