/*
 * Builds a form from a list of items. Each row pairs a label with an input field whose hint comes
 * from the item's prompt and whose keyboard mode follows the item's type. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.syriria.fenqi.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.ElementBean;

import java.util.List;

public class ElementAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private Context mContext;
    private List<ElementBean.DataBean.ItemBean> list;

    public ElementAdapter(Context context, List<ElementBean.DataBean.ItemBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows inflate the layout and look up the label and input; recycled rows reuse
        // the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.element_item, null);
            viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            viewHolder.et_value = (EditText) convertView.findViewById(R.id.et_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ElementBean.DataBean.ItemBean bean = list.get(position);
        viewHolder.tv_label.setText(bean.getLabel());
        // The type "text" selects a plain text input.
        if ("text".equals(bean.getType())) {
            viewHolder.et_value.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if ("password".equals(bean.getType())) {
            // The password variation masks typed characters, and it only takes effect when
            // combined with TYPE_CLASS_TEXT.
            viewHolder.et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        viewHolder.et_value.setHint(bean.getPrompt());
        return convertView;
    }

    /**
     * Holds the label and input field of one row; whatever the user types stays in this EditText.
     */
    public class ViewHolder {
        TextView tv_label;
        EditText et_value;
    }

}
