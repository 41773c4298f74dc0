/*
 * Backs a list of events for one tab, chosen by the status given to the constructor. getView binds
 * each row's name, a time label and an image. It then shows or hides the status text and the
 * takedown and delete buttons by tab and audit state. Either button opens a confirmation dialog,
 * and confirming calls operation, which sends a GET request to the disable or delete endpoint.
 * ProductListHandler handles the reply: on status 0 it shows a toast and calls the Listener so the
 * owner can reload the list. Rows come from list, which the owner fills through addAll and clear.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.CustomDialog;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class EventAdapter extends BaseAdapter
{
    private ArrayList<Event> list = new ArrayList<Event>();;
    private Context context;
    /**
     * Tab selector: 1 shows the takedown button, 2 shows audit state, 3 shows only delete. It also
     * picks the time prefix and which timestamp is shown.
     */
    private int status;
    private FinalBitmap fb;
    private XListView xListView;
    Listener listener;
    /**
     * Callback used after a successful takedown or delete so the owner can refresh the data.
     */
    public interface Listener{
		public void referen();
    }
    public EventAdapter(Context context , EventFragment ebsCusExtSNFragment , int status,XListView xListView ,Listener listener)
    {
    	this.context = context;
    	this.status = status;
    	this.xListView = xListView;
    	this.listener = listener;
    	fb = FinalBitmap.create(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder tag. A recycled row
        // reuses the cached holder.
        if(convertView == null){
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event, null);
            holder.image = (ImageView)convertView.findViewById(R.id.iv_productimg); 
            holder.name = (TextView)convertView.findViewById(R.id.tv_productName);
            holder.statusTxt = (TextView)convertView.findViewById(R.id.status_txt);
            holder.onlineTime = (TextView)convertView.findViewById(R.id.tv_startTime);
            holder.soldOutBtn = (Button)convertView.findViewById(R.id.sold_out_btn);
            holder.deleteBtn = (Button)convertView.findViewById(R.id.delete_btn);
            holder.div = (RelativeLayout)convertView.findViewById(R.id.div);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        final Event event = getItem(position);
        if (event != null) {
            holder.name.setText(event.getName());
            String timeStrPrefix = getTimeStrPrefix();
            // The tab with status 2 shows the creation time. Every other tab shows the check time.
            String time = TimeUtil.formatTime(status==2 ? event.getCreateTime() : event.getCheckTime());
            holder.onlineTime.setText(timeStrPrefix + time);
            if(!TextUtils.isEmpty(event.getProductImg())){
            	// Both placeholders are set again before each load, so rows with and without
            	// images share the same default drawable.
            	fb.configLoadfailImage(R.drawable.item_default_image);
            	fb.configLoadingImage(R.drawable.item_default_image);
            	fb.display(holder.image, "http://merchant.example/m-manager/" + event.getProductImg());
            }else{
            	holder.image.setImageResource(R.drawable.item_default_image);
            }
        }

        // Visibility depends only on the adapter status and, in tab 2, the audit status. Audit
        // values other than 2 and 3 leave the row's buttons and text as inflated or as last set.
        if(status == 1){
			holder.soldOutBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setVisibility(View.GONE);
			holder.statusTxt.setVisibility(View.GONE);
		}else if(status == 2){
			if(event.getAuditStatus() == 2){
				holder.statusTxt.setText("审核中");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.green));
				holder.soldOutBtn.setVisibility(View.GONE);
				holder.deleteBtn.setVisibility(View.GONE);
			}else if(event.getAuditStatus() == 3){
				holder.statusTxt.setText("未通过");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.red1));
				holder.soldOutBtn.setVisibility(View.GONE);
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}
		}else if(status == 3){
			holder.statusTxt.setVisibility(View.GONE);
			holder.soldOutBtn.setVisibility(View.GONE);
			holder.deleteBtn.setVisibility(View.VISIBLE);
		}

        // Listeners are rebound on every getView, so each click acts on the event of the row's
        // current position.
        holder.soldOutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new CustomDialog(context).setTitle("提示").setMsg("确定要下架此免费券吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						operation(event.getId(),1);
					}
				}).setNegativeButton("取消", null).show();
			}
		});
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Events with remaining fee, status 1 and audit status 1 get a warning about the
				// pending gold return. Both dialogs end in the same delete call.
				if(event.getNowFee()>0 && event.getStatus() == 1 && event.getAuditStatus() == 1){
					new CustomDialog(context)
					.setTitle("自动过期券").setMsg("系统将在一小时内把该券的剩余金币返回给你，强行操作会终止金币返回，确定删除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							operation(event.getId(),2);
						}
					}).setNegativeButton("取消", null).show(); 
				}else{
					new CustomDialog(context).setTitle("提示").setMsg("确定要删除此免费券吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							operation(event.getId(), 2);
						}
					}).setNegativeButton("取消", null).show();
				}
				
			}
		});
        
        return convertView;
    }
    
    /**
     * Flag 1 disables and flag 2 deletes, both sending the id as "activityId"; any other flag
     * sends nothing.
     */
    private void operation(long id,int flag){
    	HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("activityId", id);
		if(flag == 1){
			HttpUtil.get(context, "https://merchant.example/m-manager//app/disableActivity.do" , map, new ProductListHandler(flag), "下架中");		
		}else if(flag == 2){
			HttpUtil.get(context, "https://merchant.example/m-manager//app/deleteActivity.do" , map, new ProductListHandler(flag), "删除中");
		}
    }
    
    /**
     * Maps the status to the prefix at the same index. For example, status 2 matches index 1 and
     * yields the apply-time label. An unknown status returns an empty string.
     */
    private String getTimeStrPrefix(){
    	String []timeStrs = new String[]{"上线时间: ", "申请时间：", "审核时间:"};
      
	  int [] statusArray = new int[]{1,2,3};
	  String timeStr = "";
	  for(int i = 0;i<statusArray.length;i++){
		  if(status == statusArray[i]){
			  timeStr = timeStrs[i];
			  break;
		  }
	  }
	  return timeStr;
    }
    
    /**
     * The list is not redrawn here; the caller has to call notifyDataSetChanged after addAll or
     * clear.
     */
    public void addAll(Collection<? extends Event> collection)
    {
    	list.addAll(collection);
    }
    public void clear(){
    	list.clear();
    }
    
    /**
     * Returns the live backing list itself, so changes made through it affect the adapter.
     */
    public ArrayList<Event> getAllData(){
    	return list;
    }
    
    private class ViewHolder
    {
    	public RelativeLayout div;
        public ImageView image;
        
        public TextView statusTxt;
        public TextView name;
        public TextView price;
        public TextView onlineTime;
        public ImageButton consumeButton;
        public TextView validDate;

        public Button deleteBtn;
        public Button soldOutBtn;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Event getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	private class ProductListHandler extends HttpResponseHandler {
		/**
		 * Picks the success message and carries the operation kind from the click into the reply.
		 */
		private int flag;
    	public ProductListHandler(int flag){
    		this.flag = flag;
    	}

	    @Override
		public void onSuccess(String content) throws Exception {
	    	JSONObject json = new JSONObject(content);
	    	int status = json.optInt("status");
			// Only status 0 shows a message and triggers a refresh. Any other status is dropped
			// without feedback.
			switch (status) {
			case 0:
				if(flag == 1){
					Toast.makeText(context, "下架成功",Toast.LENGTH_SHORT).show();
				}else if(flag == 2){
					Toast.makeText(context, "删除成功",Toast.LENGTH_SHORT).show();
				}
				listener.referen();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Failure handling is left entirely to the base HttpResponseHandler.
			super.onFailure(error);
		}
    }
}
