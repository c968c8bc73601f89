/*
 * Sends the three announcement requests: the latest list, one announcement by id, and mark as
 * read. Each goes through the inherited requestServer with a User/News path and its ACT_ constant
 * as the action.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告:最新公告列表、公告详情、标记已读
 */
public class TenementBusiness extends BaseBusiness {

	public final static String ACT_QueryTopNews = "tenementBusiness.QueryTopNews";
	public final static String ACT_QueryAnnouncementById = "tenementBusiness.QueryAnnouncementById";
	public final static String ACT_MarkAnnouncementById = "tenementBusiness.MarkAnnouncementById";

	public TenementBusiness(BaseActivity activity) {
		super(activity);
	}

	public void queryTopNews() throws JSONException {
		// The latest list takes no parameters, so an empty JSONObject is sent as the body.
		requestServer(new JSONObject(), APPUrl.getTransPath("User/News/GetTopNews"), ACT_QueryTopNews);
	}

	public void queryAnnouncementById(String newsId) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("NewsId", newsId);
		requestServer(jo, APPUrl.getTransPath("User/News/GetNewsById"), ACT_QueryAnnouncementById);
	}

	public void markAnnouncementById(String newsId, String userId) throws JSONException {
		// Marking needs both the announcement's NewsId and the reading user's UserId.
		JSONObject jo = new JSONObject();
		jo.put("NewsId", newsId);
		jo.put("UserId", userId);
		requestServer(jo, APPUrl.getTransPath("User/News/MarkNewsRead"), ACT_MarkAnnouncementById);
	}
}
