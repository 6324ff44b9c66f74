/*
 * Splits a list of items into pages of 12 and tracks the current page, the last page index and the
 * number of items on the current page. calcPage must be called with the total before getCount or
 * the button checks give meaningful results. The click handlers move the page and then call
 * calcPage again.
 */
package jp.gr.java_conf.tender.animviewer.Helper;

import tender.java_conf.gr.jp.uilib.Helper.LogHelper;

public class PageHelper {
    LogHelper Logger=new LogHelper("PageHelper");
    private final int maxSize=12;
    private Integer curPageIdx,maxPageIdx,maxItem,curItem;

    public PageHelper(){
        curPageIdx=maxPageIdx=maxItem=curItem=0;
    }

    /**
     * The page used is curPageIdx. For 30 items, maxPageIdx is 29/12 = 2, and on page 2 the offset
     * is 24, so curItem is 6. For 0 items, Java division gives (-1)/12 = 0, so there is one empty
     * page.
     */
    public void calcPage(Integer totalmaxItem,Integer nextPageIdx){
        maxItem=totalmaxItem;
        maxPageIdx=(maxItem-1)/maxSize;
        if(maxPageIdx<0){
            maxPageIdx=0;
        }
        curItem=maxItem-getStartOffset();
        if(curItem>maxSize){
            curItem=maxSize;
        }
        Logger.Print("calcPage() maxItem="+ totalmaxItem+"maxPageIdx="+maxPageIdx + " curItem="+curItem);
    }

    public Integer getCurPageIdx(){
        return curPageIdx;
    }
    public Integer getStartOffset(){
        Logger.Print("getStartOffset() return="+(curPageIdx * maxSize));
        return (curPageIdx * maxSize);
    }
    public Integer getCount(){
        Logger.Print("getCount() curItem="+(curItem));
        return curItem;
    }

    public Boolean isRightBtn(){
        Logger.Print("isRightBtn() curpageIdx="+curPageIdx + " maxPageIdx=" +maxPageIdx);
        // equals compares the boxed Integer values; using != here would compare object identity
        // instead.
        if(!curPageIdx.equals(maxPageIdx)){
            return true;
        }else{
            return false;
        }
    }
    public Boolean isLeftBtn(){
        Logger.Print("isLeftBtn() curpageIdx="+curPageIdx);
        if(curPageIdx!=0){
            return true;
        }else{
            return false;
        }
    }
    public void onRightClick(){
        Logger.Print("onRightClick() curPageIdx="+ curPageIdx +"maxPageIdx="+maxPageIdx);
        if(curPageIdx<maxPageIdx){
            curPageIdx++;
            calcPage(maxItem,curPageIdx);
        }
    }
    public void onLeftClick(){
        Logger.Print("onLeftClick() curPageIdx="+curPageIdx);
        if( curPageIdx>0){
            curPageIdx--;
            calcPage(maxItem,curPageIdx);
        }
    }
}
