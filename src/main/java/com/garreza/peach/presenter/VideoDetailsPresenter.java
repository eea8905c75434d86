/*
 * Requests the play sources of one video from the detail service and passes the parsed result to
 * an IAppCallback. The request carries the video's title, type, id, id list and data format, this
 * device's IP with the DeviceServer port, and the search mode, all as JSON in the "data"
 * parameter. Gson parses the response into ResponseData, and its code decides between success and
 * error. The nested handler applies the same rule to a plain list of VodSource.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.PlaySourcesResult;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.entity.VodSource;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.server.DeviceServer;
import com.garreza.peach.utils.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.util.List;
import java.util.Map;

public class VideoDetailsPresenter {
	
	private Kv vodInfo;
	
	public VideoDetailsPresenter(Kv vodInfo) {
		this.vodInfo = vodInfo;
	}
	
	public void loadPlaySources(int searchMode, IAppCallback<PlaySourcesResult> callback) {
		Map<String, String> params = MainApp.getCommonParams();
		// When searching by id list and the video has none, the callback gets null at once and no
		// request is sent.
		if (searchMode == Constants.VOD_SEARCH_BY_SOURCES_ID_LIST
				&& ObjectUtils.isEmpty(vodInfo.getStr("idsList"))) {
			callback.onSuccess(null); // idsList为空，直接返回空结果
			return;
		}
		Kv vodKv = Kv.by("title", vodInfo.getStr("title"))
													.set("type", vodInfo.getStr("type"))
													.set("vodId", vodInfo.getStr("vodId"))
													.set("idsList", vodInfo.getStr("idsList"));
		// 本机服务地址：IP + 端口
		vodKv.set("service", NetworkUtils.getIpAddress(MainApp.getAppContext()) + ":" + DeviceServer.port);
		vodKv.set("searchMode", searchMode);
		vodKv.set("dataFormat", vodInfo.getStr("dataFormat"));
		// 构造请求参数
		params.put("data", vodKv.toJson());
		MainApp.getInstance().httpClient.get().url(ServiceList.vodDetailApi)
				.params(params).enqueue(new GsonResponseHandler<ResponseData<PlaySourcesResult>>() {
					@Override
					public void onFailure(int statusCode, String error_msg) {
						callback.onError(error_msg);
					}
					
					@Override
					public void onSuccess(int statusCode, ResponseData<PlaySourcesResult> response) {
						handlePlaySources(statusCode, response);
					}
					
					public void handlePlaySources(int statusCode, ResponseData<PlaySourcesResult> respText) {
						// Only code 0 passes the data on; any other code sends the service's
						// message to onError, as a transport failure does.
						if (respText.getCode() == 0) {
							callback.onSuccess(respText.getData());
						} else {
							callback.onError(respText.getMessage());
						}
					}
				});
	}
	
	/**
	 * Routes a Gson-parsed VodSource list to its callback field by the same code-0 rule; the field
	 * must be set before a response arrives.
	 */
	static class VodSourcesResponseHandler extends GsonResponseHandler<ResponseData<List<VodSource>>> {
		IAppCallback callback;

		@Override
		public void onSuccess(int statusCode, ResponseData<List<VodSource>> response) {
			handleVodSources(statusCode, response);
		}

		@Override
		public void onFailure(int statusCode, String error_msg) {
			callback.onError(error_msg);
		}

		public void handleVodSources(int statusCode, ResponseData<List<VodSource>> respText) {
			if (respText.getCode() == 0) {
				callback.onSuccess(respText.getData());
			} else {
				callback.onError(respText.getMessage());
			}
		}
	}
}
