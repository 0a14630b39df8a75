/*
 * Supplies the rows of the article list. Each row shows the article picture from Urls.ArticleUrl
 * plus its file name, the title, the abstract, the release time and the read count. setList
 * replaces the whole list and refreshes the view. Rows are reused through convertView, and every
 * field is set on every call, so nothing from a recycled row survives.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseViewHolder;
import com.syriria.fenqi.bean.ArticleListBean;
import com.syriria.fenqi.config.Urls;
import com.syriria.fenqi.util.BaseString;

import java.util.List;

/**
 * 发现：文章列表
 */
public class DiscoverAdapter extends BaseAdapter {

    private Context mContext;
    private List<ArticleListBean.DataBean.RecordsBean> list;

    public DiscoverAdapter(Context context, List<ArticleListBean.DataBean.RecordsBean> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Replaces the list rather than appending to it, so a caller loading more pages must pass the
     * combined list.
     */
    public void setList(List<ArticleListBean.DataBean.RecordsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item, parent, false);
        }
        SimpleDraweeView sv_pic = BaseViewHolder.get(convertView, R.id.sv_pic);
        TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_title);
        TextView tv_content = BaseViewHolder.get(convertView, R.id.tv_content);
        TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
        TextView tv_read = BaseViewHolder.get(convertView, R.id.tv_read);

        ArticleListBean.DataBean.RecordsBean bean = list.get(position);
        String pic = bean.getArticlePic();
        // An empty picture name sets a null URI so a reused row shows no stale image; otherwise
        // the name is appended to Urls.ArticleUrl.
        sv_pic.setImageURI(BaseString.isEmpty(pic) ? null : Uri.parse(Urls.ArticleUrl + pic));
        tv_title.setText(bean.getTitle());
        tv_content.setText(bean.getAbstracts());
        tv_time.setText(bean.getReleaseTime());
        // The count is concatenated after a fixed prefix, for example 12 gives "阅读 12".
        tv_read.setText("阅读 " + bean.getReadCount());
        return convertView;
    }
}
