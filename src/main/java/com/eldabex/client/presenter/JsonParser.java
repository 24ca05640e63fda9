/*
 * Turns server JSON strings into the app's entity objects: two-level port and area lists, shop
 * goods details with image and spec groups, goods order details, tracking records and a payment
 * pre-order. Every method is static and independent, and each builds a fresh entity only from the
 * string passed in. Fields are read with getString or getJSONArray, which throw on a missing key,
 * so one absent field fails the whole parse. On a JSONException each method prints the stack
 * trace, shows a long "解析失败！" toast on the given Context and returns null, so callers must check
 * for null.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.eldabex.client.Entity.BaseDataPort;
import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.eldabex.client.Entity.GorderDetailsEntity;
import com.eldabex.client.Entity.SendorderPort;
import com.eldabex.client.Entity.TrackDataEntity;
import com.eldabex.client.Entity.TrackEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.goodsImageEntity;
import com.eldabex.client.Entity.goodsItemEntity;
import com.eldabex.client.Entity.goodsStandardEntity;
import com.eldabex.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	/**
	 * 解析出发地两级数据
	 * @param context
	 * @param result
	 * @return
	 */
	public static List<SendorderPort> PortPraser(Context context,String result){
		// Expects a top-level array of {id, text, childList} objects, each childList an array of
		// {id, text}; both levels keep server order. For example
		// [{"id":"1","text":"A","childList":[{"id":"11","text":"A1"}]}] yields one SendorderPort
		// holding one BaseDataPort. An empty array yields an empty list, not null.
		List<SendorderPort> sendorderPort = new ArrayList<SendorderPort>();
		try {
			JSONArray array_out = new JSONArray(result);
			for (int i = 0; i < array_out.length(); i++) {
				SendorderPort sp = new SendorderPort();
				JSONObject json_out = array_out.getJSONObject(i);
				String id = json_out.getString("id");
				String text = json_out.getString("text");
				
				sp.setId(id);
				sp.setText(text);
				
				List<BaseDataPort> baseDataPort = new ArrayList<BaseDataPort>();
				// getJSONArray throws when childList is absent or not an array, so a parent with
				// no children must still carry an empty childList or the whole list is lost.
				JSONArray array_in = json_out.getJSONArray("childList");
				for (int j = 0; j < array_in.length(); j++) {
					BaseDataPort bp = new BaseDataPort();
					JSONObject json_in = array_in.getJSONObject(j);
					String id_in = json_in.getString("id");
					String text_in = json_in.getString("text");
					
					bp.setId(id_in);
					bp.setText(text_in);
					
					baseDataPort.add(bp);
				}
				sp.setSendorderPort(baseDataPort);
				sendorderPort.add(sp);
			}
			
			// The list is returned from inside the try; the null below is reached only after the
			// catch has run.
			return sendorderPort;
		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(context, "解析失败！", Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * 解析目的地两级数据(加入货币)
	 * @param context
	 * @param result
	 * @return
	 */
	public static List<SendorderPort> AreaPraser(Context context,String result){
		// Same two-level walk as PortPraser, but portprice is also required on every parent and
		// every child; one entry without it makes the method return null.
		List<SendorderPort> sendorderPort = new ArrayList<SendorderPort>();
		try {
			JSONArray array_out = new JSONArray(result);
			for (int i = 0; i < array_out.length(); i++) {
				SendorderPort sp = new SendorderPort();
				JSONObject json_out = array_out.getJSONObject(i);
				String id = json_out.getString("id");
				String text = json_out.getString("text");
				String portprice = json_out.getString("portprice");
				
				sp.setId(id);
				sp.setText(text);
				sp.setPortprice(portprice);
				
				List<BaseDataPort> baseDataPort = new ArrayList<BaseDataPort>();
				JSONArray array_in = json_out.getJSONArray("childList");
				for (int j = 0; j < array_in.length(); j++) {
					BaseDataPort bp = new BaseDataPort();
					JSONObject json_in = array_in.getJSONObject(j);
					String id_in = json_in.getString("id");
					String text_in = json_in.getString("text");
					String portprice_in = json_in.getString("portprice");
					
					bp.setId(id_in);
					bp.setText(text_in);
					bp.setPortprice(portprice_in);
					
					baseDataPort.add(bp);
				}
				sp.setSendorderPort(baseDataPort);
				sendorderPort.add(sp);
			}
			
			return sendorderPort;
		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(context, "解析失败！", Toast.LENGTH_LONG).show();
		}
		return null;
	}
	
	/**
	 * 解析微商城商品列表和商品规格
	 * @param context
	 * @param result
	 * @return
	 */
	public static GoodsDetailsEntity GoodsDetailsPraser(Context context,String result){
		
		// Created before the try so the catch can replace it with null; callers get either a fully
		// filled entity or null.
		GoodsDetailsEntity gde = new GoodsDetailsEntity();
		try {
			// Expects one object holding the shop and goods fields plus a "goodsimag" image array
			// and a "standard" array of spec groups.
			JSONObject json = new JSONObject(result);
			String goodsid = json.getString("goodsid");
			String shopname = json.getString("shopname");
			String shopid = json.getString("shopid");
			String addr = json.getString("addr");
			String shopurl = json.getString("shopurl");
			String typename = json.getString("typename");
			String goodstypeid = json.getString("goodstypeid");
			String typeurl = json.getString("typeurl");
			String salestate = json.getString("salestate");
			String title = json.getString("title");
			String price = json.getString("price");
			String logourl = json.getString("logourl");
			String coin = json.getString("coin");
			String isself = json.getString("isself");
			String redirecturl = json.getString("redirecturl");
			String des = json.getString("des");
			String conf = json.getString("conf");
			String transportprice = json.getString("transportprice");
			List<goodsImageEntity> goodsList = new ArrayList<goodsImageEntity>();
			// The key is spelled "goodsimag" here, so the server's key must match exactly.
			JSONArray array_img = json.getJSONArray("goodsimag");
			for (int j = 0; j < array_img.length(); j++) {
				goodsImageEntity ge = new goodsImageEntity();
				JSONObject json_in = array_img.getJSONObject(j);
				String goodsimgid = json_in.getString("goodsimgid");
				String imgurl = json_in.getString("imgurl");
				ge.setGoodsimgid(goodsimgid);
				ge.setImgurl(imgurl);
				
				goodsList.add(ge);
			}
			
			List<goodsStandardEntity> standardList = new ArrayList<goodsStandardEntity>();
			// Each standard entry is a group with a pname and an item array; groups and items keep
			// server order.
			JSONArray array_standard = json.getJSONArray("standard");
			for (int i = 0; i < array_standard.length(); i++) {
				goodsStandardEntity gse = new goodsStandardEntity();
				JSONObject json_out = array_standard.getJSONObject(i);
				
				String pname = json_out.getString("pname");
				
				List<goodsItemEntity> itemList = new ArrayList<goodsItemEntity>();
				JSONArray array_item = json_out.getJSONArray("item");
				for (int j = 0; j < array_item.length(); j++) {
					goodsItemEntity gie = new goodsItemEntity();
					JSONObject json_in = array_item.getJSONObject(j);
					
					String sortno = json_in.getString("sortno");
					String parentsortno = json_in.getString("parentsortno");
					String name = json_in.getString("name");
					String standlogourl = json_in.getString("standlogourl");
					String parentid = json_in.getString("parentid");
					String parentname = json_in.getString("parentname");
					String leaf = json_in.getString("leaf");
					String standardid = json_in.getString("standardid");
					
					gie.setSortno(sortno);
					gie.setParentsortno(parentsortno);
					gie.setName(name);
					gie.setStandlogourl(standlogourl);
					gie.setParentid(parentid);
					gie.setParentname(parentname);
					gie.setLeaf(leaf);
					gie.setStandardid(standardid);
					
					// The first item of each group starts selected, so a default spec is chosen. A
					// group with items [red, blue] gives red checked and blue unchecked; a group
					// with an empty item array has nothing checked.
					if(j==0){
						gie.setChecked(true);
					}else{
						gie.setChecked(false);
					}
					
					itemList.add(gie);
				}
				gse.setItem(itemList);
				gse.setPname(pname);
				standardList.add(gse);
			}
			
			// Setters run only after every read and both array walks have succeeded, so a
			// half-parsed entity is never returned.
			gde.setGoodsid(goodsid);
			gde.setShopname(shopname);
			gde.setShopid(shopid);
			gde.setAddr(addr);
			gde.setShopurl(shopurl);
			gde.setTypename(typename);
			gde.setGoodstypeid(goodstypeid);
			gde.setTypeurl(typeurl);
			gde.setSalestate(salestate);
			gde.setTitle(title);
			gde.setPrice(price);
			gde.setLogourl(logourl);
			gde.setCoin(coin);
			gde.setIsself(isself);
			gde.setRedirecturl(redirecturl);
			gde.setDes(des);
			gde.setConf(conf);
			gde.setTransportprice(transportprice);
			gde.setGoodsList(goodsList);
			gde.setStandardList(standardList);
			
		} catch (JSONException e) {
			e.printStackTrace();
			gde = null;
			Toast.makeText(context, "解析失败！", Toast.LENGTH_LONG).show();
		}
		
		return gde;	
	}
	
	/**
	 * 解析微商城商品订单详情
	 * @param context
	 * @param result
	 * @return
	 */
	public static GorderDetailsEntity GorderDetailsPraser(Context context,String result){
		
		GorderDetailsEntity gde = new GorderDetailsEntity();
		try {
			// Expects one order object with buyer, shop and price fields plus a "standard" array.
			JSONObject json = new JSONObject(result);
			String gorderid = json.getString("gorderid");
			String amount = json.getString("amount");
			String price = json.getString("price");
			String coin = json.getString("coin");
			String transportprice = json.getString("transportprice");
			String isself = json.getString("isself");
			String status = json.getString("status");
			String createtime = json.getString("createtime");
			String receipt = json.getString("receipt");
			String receipttitle = json.getString("receipttitle");
			String transport = json.getString("transport");
			String addr = json.getString("addr");
			String addrdetail = json.getString("addrdetail");
			String name = json.getString("name");
			String phone = json.getString("phone");
			String code = json.getString("code");
			String shopname = json.getString("shopname");
			String shopurl = json.getString("shopurl");
			String shopaddr = json.getString("shopaddr");
			String title = json.getString("title");			
			String logourl = json.getString("logourl");
			String originalprice = json.getString("originalprice");
			List<goodsStandardEntity> standardList = new ArrayList<goodsStandardEntity>();
			// Unlike GoodsDetailsPraser, each standard entry here is flat: the chosen item's
			// fields sit on the entry itself, so each group gets a one-item list.
			JSONArray array_standard = json.getJSONArray("standard");
			for (int i = 0; i < array_standard.length(); i++) {
				goodsStandardEntity gse = new goodsStandardEntity();
				
				List<goodsItemEntity> itemList = new ArrayList<goodsItemEntity>();
				goodsItemEntity gie = new goodsItemEntity();
				JSONObject json_out = array_standard.getJSONObject(i);
				
				String parentsortno = json_out.getString("parentsortno");
				String name_s = json_out.getString("name");
				String pname = json_out.getString("pname");
				String standlogourl = json_out.getString("standlogourl");
				String leaf = json_out.getString("leaf");
				String standardid = json_out.getString("standardid");
					
				// Only these fields are copied into the item; sortno, parentid, parentname and
				// checked are left unset.
				gie.setParentsortno(parentsortno);
				gie.setName(name_s);
				gie.setStandlogourl(standlogourl);
				gie.setLeaf(leaf);
				gie.setStandardid(standardid);
					
				itemList.add(gie);
				gse.setItem(itemList);
				gse.setPname(pname);
				standardList.add(gse);
			}
			
			gde.setGorderid(gorderid);
			gde.setAmount(amount);
			gde.setPrice(price);
			gde.setCoin(coin);
			gde.setTransportprice(transportprice);
			gde.setIsself(isself);
			gde.setStatus(status);
			gde.setCreatetime(createtime);
			gde.setReceipt(receipt);
			gde.setReceipttitle(receipttitle);
			gde.setTransport(transport);
			gde.setAddr(addr);
			gde.setAddrdetail(addrdetail);
			gde.setName(name);
			gde.setPhone(phone);
			gde.setCode(code);
			gde.setShopname(shopname);
			gde.setShopurl(shopurl);
			gde.setShopaddr(shopaddr);
			gde.setTitle(title);
			gde.setLogourl(logourl);
			gde.setStandardList(standardList);
			gde.setOriginalprice(originalprice);
			
		} catch (JSONException e) {
			e.printStackTrace();
			gde = null;
			Toast.makeText(context, "解析失败！", Toast.LENGTH_LONG).show();
		}
		
		return gde;
}
	
	
	/**
	 * 解析物流轨迹追踪
	 * @param context
	 * @param result
	 * @return
	 */
	public static TrackEntity TrackPraser(Context context,String result){
		
		// Expects an object with "errcode", an "ems_info" object of shipment fields and a
		// "track_data" object whose "data" holds the tracking records.
		TrackEntity trackEntity = new TrackEntity();
		try {
			JSONObject json = new JSONObject(result);
			String errcode = json.getString("errcode");
			
			// ems_info is read as a string and parsed again; org.json's getString gives a nested
			// object's JSON text, so this works whether the server sends an object or a string
			// holding JSON.
			String ems_info = json.getString("ems_info");
			JSONObject json_ems_info = new JSONObject(ems_info);
			String kind = json_ems_info.getString("kind");
			String num = json_ems_info.getString("num");
			String des = json_ems_info.getString("des");
			String state = json_ems_info.getString("state");
			String adate = json_ems_info.getString("adate");
			String sign = json_ems_info.getString("sign");
			
			String str_data = json.getString("track_data");
			JSONObject json_str_data = new JSONObject(str_data);
			String data = json_str_data.getString("data");
			// fastjson maps each element of the data array onto a TrackDataEntity by property
			// name.
			List<TrackDataEntity> list = JSON.parseArray(data, TrackDataEntity.class);
			
			
			// Reverses in place, so the stored list runs opposite to the server's order; records
			// [a, b, c] become [c, b, a].
			Collections.reverse(list);
			
			trackEntity.setErrcode(errcode);
			trackEntity.setKind(kind);
			trackEntity.setNum(num);
			trackEntity.setDes(des);
			trackEntity.setState(state);
			trackEntity.setAdate(adate);
			trackEntity.setSign(sign);
			trackEntity.setTrack_data(list);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			trackEntity = null;
			Toast.makeText(context, "解析失败！", Toast.LENGTH_LONG).show();
		}
		
		return trackEntity;	
	}
		
	/**
	 * 解析生成微信预订单
	 * @param context
	 * @param result
	 * @return
	 */
	public static WXOrderEntity WxPraser(Context context,String result){

		// Logs the whole raw response at error level before any parsing.
		Log.e("WxPraser",result);
		
		WXOrderEntity wxOrderEntity = new WXOrderEntity();
		try {
			JSONObject json = new JSONObject(result);
			
			String return_code = json.getString("return_code");
			String return_msg = json.getString("return_msg");
			// An empty return_code or "FAIL" shows return_msg as a toast and returns null without
			// reading further fields; any other code counts as success. return_msg is read before
			// this check, so a reply missing it fails as a parse error even when the code is not
			// "FAIL".
			if(StringUtils.isEmpty(return_code)||"FAIL".equals(return_code)){
				Toast.makeText(context, return_msg, Toast.LENGTH_LONG).show();
				wxOrderEntity = null;
			}else{
				// All nine fields are required on the success path; any missing one sends control
				// to the catch and the method returns null.
				String appid = json.getString("appid");
				String mch_id = json.getString("mch_id");
				String device_info = json.getString("device_info");
				String nonce_str = json.getString("nonce_str");
				String sign = json.getString("sign");
				String trade_type = json.getString("trade_type");
				String prepay_id = json.getString("prepay_id");
				String timeStamp = json.getString("timeStamp");
				String out_trade_no = json.getString("out_trade_no");
		
				wxOrderEntity.setAppid(appid);
				wxOrderEntity.setMch_id(mch_id);
				wxOrderEntity.setDevice_info(device_info);
				wxOrderEntity.setNonce_str(nonce_str);
				wxOrderEntity.setSign(sign);
				wxOrderEntity.setTrade_type(trade_type);
				wxOrderEntity.setPrepay_id(prepay_id);
				wxOrderEntity.setTimeStamp(timeStamp);
				wxOrderEntity.setOut_trade_no(out_trade_no);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			wxOrderEntity = null;
			Toast.makeText(context, "解析失败！", Toast.LENGTH_LONG).show();
		}
		
		return wxOrderEntity;	
	}

}
