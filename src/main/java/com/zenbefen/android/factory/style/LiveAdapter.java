/*
 * Binds LiveBean rows into a list of live entries, each showing a logo, name, time and program
 * line. The constructor reads the module's "api" settings once to decide isInteract. getView
 * reuses rows through ViewHolder, applies the card spacing and colours from module_data, and sets
 * a tap handler. A tap opens the entry through Go2Util, chosen by its audio_only flag and by
 * isInteract.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageOption;
import com.zenbefen.android.factory.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播列表Adapter
 */
public class LiveAdapter extends DataListAdapter {

    private Context context;
    private ImageLoader loader = ImageLoader.getInstance();
    private Map<String, String> module_data;
    /**
     * Card spacing and colours are read from module_data again on every getView call.
     */
    private int horizontal_space;
    private int vertical_space;
    private int divider_color;
    private FrameLayout.LayoutParams layout_params;
    private LinearLayout.LayoutParams line_params;
    /**
     * Read once in the constructor and used by every row's tap handler to choose the interactive
     * pages.
     */
    private boolean isInteract = false;

    /**
     * The no-argument constructor leaves context and module_data null, so getView needs the other
     * constructor.
     */
    public LiveAdapter(){}

    public LiveAdapter(Context context, Map<String, String> module_data) {
        super();
        this.context = context;
        this.module_data = module_data;
        Map<String,String> module_api = null;
        if(module_data!=null){
            // The module's "api" value is turned into a map. If module_data is null, module_api
            // stays null and the lookup below falls back to "".
            module_api = ConfigureUtils.toMap(module_data.get("api"));
        }
        String isInteractStr = ConfigureUtils.getMultiValue(module_api, "isInteract","");
        isInteract = ConvertUtils.toBoolean(isInteractStr);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and cached in a ViewHolder stored in the view's tag. Recycled
        // views skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.logo = (ImageView) convertView.findViewById(R.id.item_logo);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.program = (TextView) convertView.findViewById(R.id.item_program);
            holder.line = convertView.findViewById(R.id.h_line_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveBean bean = (LiveBean) items.get(position);
        horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,"attrs/card_horizontal_space","0"));
        vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,"attrs/card_vertical_space","0"));
        layout_params = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
        line_params = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
        // If either spacing is positive, the card gets side and top margins and a 1 dp divider.
        // Otherwise the side margins are set to 0 and the top margin and divider height are left
        // as they are.
        if (horizontal_space > 0 || vertical_space >0) {
            layout_params.leftMargin = Util.toDip(horizontal_space);
            layout_params.rightMargin = Util.toDip(horizontal_space);
            layout_params.topMargin = Util.toDip(vertical_space);
            holder.layout.setLayoutParams(layout_params);
            line_params.height = Util.toDip(1);
            holder.line.setLayoutParams(line_params);
        } else {
            layout_params.leftMargin = Util.toDip(horizontal_space);
            layout_params.rightMargin = Util.toDip(horizontal_space);
        }
        holder.layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#eeeeee"));
        divider_color = ConfigureUtils.getMultiColor(module_data, "attrs/dividerColor", "#cbcbcb");
        holder.line.setBackgroundColor(divider_color);
        ConfigureUtils.loadingImgWithOutAnim(bean.getLogo(), holder.logo, ImageOption.def_50);
        Util.setText(holder.name,bean.getName());
        Util.setText(holder.time,bean.getTime());
        Util.setText(holder.program,bean.getProgram());


        // The bean is stored on the row's tag so that a tap reads the entry currently bound, even
        // when the view is later reused for another position.
        holder.layout.setTag(bean);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LiveBean bean = (LiveBean) v.getTag();
                final Map<String, String> args = new HashMap<>();
                args.put("id", bean.getId());
                // Four routes. Audio-only items ("1") open LiveInteractive when interactive and
                // LiveDetail when not. Other items open LiveVideoInteractive or LiveDetail. Only
                // the LiveDetail routes pass the module's "go/LiveDetail" value. Each route joins
                // the module sign, the page name and the entry id.
                if (bean.getAudio_only().equals("1")) {
                    if(isInteract){
                        Go2Util.goTo(context,Go2Util.join(module_data.get("sign"),"LiveInteractive",args),bean.getOutlink(),"",null);
                    }else{
                        Go2Util.goTo(context,Go2Util.join(module_data.get("sign"),"LiveDetail",args),bean.getOutlink(),ConfigureUtils.getMultiValue(module_data, "go/LiveDetail", ""),null);
                    }
                } else {
                    if(isInteract){
                        Go2Util.goTo(context,Go2Util.join(module_data.get("sign"),"LiveVideoInteractive",args),bean.getOutlink(),"",null);
                    }else{
                        Go2Util.goTo(context,Go2Util.join(module_data.get("sign"),"LiveDetail",args),bean.getOutlink(),ConfigureUtils.getMultiValue(module_data, "go/LiveDetail", ""),null);
                    }
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout layout;
        ImageView logo;
        TextView name, program, time;
        View line;
    }
}
