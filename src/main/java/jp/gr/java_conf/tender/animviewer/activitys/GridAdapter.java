/*
 * Supplies a grid with one page of image files at a time, reading paths from the shared list that
 * FindHelper fills and from the page window that PageHelper keeps. updateList starts a FindHelper
 * scan, and when the scan finishes the pages are recalculated and the host's onFinish is called.
 * The page buttons call onRightClick or onLeftClick, which move the page, redraw the grid and call
 * onFinish again so the host can query isRightBtn and isLeftBtn. getView turns a grid position
 * into a list index by adding the page's start offset, then picks an animation decoder by file
 * extension.
 */
package jp.gr.java_conf.tender.animviewer.activitys;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.gif.GifDrawable;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import jp.gr.java_conf.tender.animviewer.Helper.FindHelper;
import jp.gr.java_conf.tender.animviewer.Helper.PageHelper;
import jp.gr.java_conf.tender.animviewer.MyApplication;
import jp.gr.java_conf.tender.animviewer.R;

import tender.java_conf.gr.jp.uilib.Helper.LogHelper;

public class GridAdapter extends BaseAdapter {
    private final LogHelper Logger = new LogHelper("GridAdapter");
    private final LayoutInflater inflater;
    private final int layoutId;
    private MyApplication mApp;
    private final FindHelper mFindHelper;
    /**
     * Host callback that is told when the list or the page has changed; it is called without a
     * null check, so it must not be null.
     */
    private GridInterface mListener;
    private Context mContext;
    /**
     * Page state owned by this adapter; getCount and every index lookup go through its count and
     * start offset.
     */
    private PageHelper mPageMgr;

    public interface GridInterface {
        void onFinish();
        Activity getActivity();
    }

    public GridAdapter(Context context, int layout, GridInterface listener) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layout;
        this.mApp = MyApplication.getInstance();
        this.mFindHelper = FindHelper.getInstance();
        this.mListener = listener;
        this.mContext = context;
        Logger.Print("new GridAdapter");
        mPageMgr = new PageHelper();
    }

    public void updateList() {
        FindHelper.FindInterface listener = new FindHelper.FindInterface() {
            @Override
            public void onFinish() {
                Logger.Print("onFinish()");
                // Recomputes the pages from the new list size while keeping the current page
                // index, and only then tells the host.
                mPageMgr.calcPage(mFindHelper.getImageList().size(), mPageMgr.getCurPageIdx());
                mListener.onFinish();
            }
        };
        mFindHelper.init(mContext, listener);
    }

    public void Notify(){
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.Print("getView --in");
        // Positions are relative to the page: if the start offset is 20, position 3 reads list
        // index 23.
        int newPos = position + mPageMgr.getStartOffset();
        String path = mFindHelper.getImageList().get(newPos);
        ViewHolder holder;
        // Rows are recycled: a new row looks up its two views once and stores them as its tag, and
        // a reused row takes them back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imageview);
            holder.progressBar = convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null path leaves a recycled row showing whatever it held before.
        if (path != null) {
            setImageView(path, holder.imageView, holder.progressBar);
        }
        Logger.Print("getView --out");
        return convertView;
    }

    /**
     * Moves one page forward, redraws the grid from the new offset, then lets the host refresh its
     * buttons.
     */
    public void onRightClick(){
        mPageMgr.onRightClick();
        Notify();
        mListener.onFinish();
    }

    public void onLeftClick(){
        mPageMgr.onLeftClick();
        Notify();
        mListener.onFinish();
    }

    public Boolean isRightBtn(){
        return mPageMgr.isRightBtn();
    }

    public Boolean isLeftBtn(){
        return mPageMgr.isLeftBtn();
    }

    @Override
    public int getCount() {
        Logger.Print("getCount()="+mPageMgr.getCount());
        // This is the number of items on the current page, not the size of the whole list.
        return mPageMgr.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same offset mapping as getView, so both return the same path for a position.
        return mFindHelper.getImageList().get(position + mPageMgr.getStartOffset());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder{
        ImageView imageView;
        ProgressBar progressBar;
    }

    private void setImageView(String path, ImageView imageView, ProgressBar progressBar){
        try {
            // The spinner shows and the image hides until a decoder is set. A path that matches
            // none of the three extensions, or a decoder that throws, leaves the row in this
            // loading state.
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            // Matching is by substring anywhere in the path and is checked in this order, so a
            // path that contains both .webp and .gif is decoded as WebP.
            if (path.contains(".webp")) {
                Logger.Print("webp---");
                imageView.setImageDrawable(WebPDrawable.fromFile(path));
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else if (path.contains(".gif")) {
                Logger.Print("gif---");
                imageView.setImageDrawable(GifDrawable.fromFile(path));
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else if (path.contains(".png")) {
                Logger.Print("png---");
                imageView.setImageDrawable(APNGDrawable.fromFile(path));
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
