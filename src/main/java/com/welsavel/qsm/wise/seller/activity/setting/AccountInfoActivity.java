/*
 * Shows the signed-in account's details from the UserLoginInfo singleton and lets an admin replace
 * the contact logo. onCreate sets the layout and calls init once; init fills the text views, hides
 * or wires areas according to the account flags, and finally builds the photo dialog. A logo
 * change runs as a chain of activity results: the camera (PHOTOHRAPH) or gallery (PHOTOZOOM)
 * result leads to startPhotoZoom, and the crop result (PHOTORESOULT) is decoded from photoPath,
 * Base64-encoded and sent through SettingBusiness.UpdateLogo. The server reply arrives in handle,
 * and only a successful "SystemConfig.UploadContactLogo" action saves the bitmap held in the
 * bitmap field and reloads the logo view.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.DialogShowContextPad;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUserSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectTradeActivity;
import com.welsavel.qsm.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.welsavel.qsm.wise.seller.activity.pay.OrderListActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 账户信息
 *
 */
public class AccountInfoActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult dispatches on; they must stay distinct from the other
	 * codes this screen uses, 30 for the trade picker and 321 for the account switcher.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * MIME type used for both the gallery pick and the crop intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Set in onCreate before init runs, because init reads the app version name through it.
	 */
	Context context;
	/**
	 * Built at the end of init; takePhoto, updateFile and onKeyDown call isShowing on it, so they
	 * rely on init having run first.
	 */
	private DialogShowContextPad photoDialog;

	/** 顶部图片 */
	private CircleImageView logoView;

	/**
	 * Created in init and used only to send the logo upload.
	 */
	SettingBusiness business = null;
	/**
	 * Holds the cropped image from the PHOTORESOULT branch until the upload reply arrives;
	 * saveAndShowLogo writes whatever this field holds at that moment, so a second crop before the
	 * reply replaces what gets saved.
	 */
	Bitmap bitmap = null;
	/**
	 * Path of the crop output file, set by startPhotoZoom before the crop activity starts and read
	 * when the PHOTORESOULT result comes back; null until the first crop.
	 */
	private String photoPath = null;

	/**
	 * Returns null if decoding throws; BitmapFactory also returns null for a file it cannot
	 * decode, so callers must check for null either way.
	 */
	private Bitmap decodeBitmapFile(String path) {
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(path);
		} catch (Exception ex) {
			ex.printStackTrace();

			return null;
		}

		return bm;
	}

	/**
	 * Runs only after the server confirms the upload; logoText is the server's "Data" value. If
	 * saveBitmap throws, the exception is caught before setContactLogo and the reload run, so the
	 * stored logo and the view stay unchanged.
	 */
	private void saveAndShowLogo(String logoText) {
		try {
			saveBitmap(bitmap);
			UserLoginInfo.getInstances().setContactLogo(logoText);
			AsyncImageLoader.loadImageByPicassoForLogo(this, logoView, logoText, AndroidUtil.getDefaultIcon());

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT inserts line breaks
	 * into the output string.
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] bt = bos.toByteArray();
		String picStr = Base64.encodeToString(bt, Base64.DEFAULT);
		return picStr;
	}

	private void init() {
		business = new SettingBusiness(this);

		TitleBarView title = findViewById(R.id.titleBar);
		title.setTitle("账户信息");

		logoView = findViewById(R.id.logo);

		// The edit icon is made visible and clickable only for admins; for everyone else it keeps
		// whatever visibility the layout gives it.
		if (UserLoginInfo.getInstances().getIsAdmin()) {
			findViewById(R.id.iv_edit).setOnClickListener(v -> {
				Intent intent = new Intent(baseContext, H5WebActivity.class);
				intent.putExtra("IndexPath", "/other/setting/editContactInfo");
				startActivity(intent);
			});
			findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
		}
		// The purchase area is hidden for product type 3 unless the account is a DZ channel
		// client.
		if (!UserLoginInfo.getInstances().getIsDZChannelClient()) {
			if (BusiUtil.getProductType() == 3) {
				findViewById(R.id.ll_buy_area).setVisibility(View.GONE);
			}
		}

		// Channel clients lose the purchase record row, the cloud tip and both arrows; INVISIBLE
		// keeps the arrows' space in the row.
		if (UserLoginInfo.getInstances().getIsChannelClient()) {
			findViewById(R.id.buy_record).setVisibility(View.GONE);
			findViewById(R.id.buy_record_line).setVisibility(View.GONE);
			findViewById(R.id.iv_cloud_tip).setVisibility(View.GONE);
			findViewById(R.id.ll_cloud_server_right).setVisibility(View.INVISIBLE);
			findViewById(R.id.ll_deadline_right).setVisibility(View.INVISIBLE);
		}

		//联名版，收起续费
		if (UserLoginInfo.getInstances().getIsYYMJJointVersion()) {
			findViewById(R.id.ll_deadline_right).setVisibility(View.INVISIBLE);
		}

		// The logo only becomes tappable for admins whose login flag is false; otherwise tapping
		// it does nothing.
		if (!UserLoginInfo.getInstances().getLoginFlag() && UserLoginInfo.getInstances().getIsAdmin()) {
			bindLogoClick();
		}
		AsyncImageLoader.loadImageByPicassoForLogo(this, logoView, UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());

		TextView comNameView = findViewById(R.id.tv_com_name);
		comNameView.setText(UserLoginInfo.getInstances().getContactName());
		TextView userNameView = findViewById(R.id.tv_user_name);
		userNameView.setText(UserLoginInfo.getInstances().getUserName());
		TextView tv_user_count = findViewById(R.id.tv_user_count);
		tv_user_count.setText(UserLoginInfo.getInstances().getAllowEmpCount());

		// With cloud service open, the cloud row replaces the account-deadline row; otherwise the
		// plain deadline date is shown instead.
		if (UserLoginInfo.getInstances().getIsOpenCloudServer()) {
			//账户到期隐藏
			findViewById(R.id.ll_account_deadline_area).setVisibility(View.GONE);
			//云服务显示
			findViewById(R.id.ll_cloud_server_area).setVisibility(View.VISIBLE);

			if (StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getCloudServerEndDate())) {
				TextView tvDeadlineCloudServerView = this.findViewById(R.id.tv_deadline_cloud_server);
				tvDeadlineCloudServerView.setText(UserLoginInfo.getInstances().getCloudServerEndDate());
			}

			//云服务距离到期>7天
			if ((DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getCloudServerEndDate())) + 1) > 7) {
				// The test above adds 1 to daysBetween: if it returns 6, the total 7 is not
				// greater than 7, so the arrow stays visible and the row below becomes tappable
				// for renewal.
				findViewById(R.id.ll_cloud_server_right).setVisibility(View.INVISIBLE);
			} else {
				// Channel clients get no tap handler; for others a tap opens cloud-service
				// purchase unless login_flag is set, in which case a demo-account toast is shown.
				if (!UserLoginInfo.getInstances().getIsChannelClient()) {
					findViewById(R.id.ll_cloud_server_area).setOnClickListener(v -> {
						if (!login_flag) {
							PageUtils.toBuyCloudServer();
						} else {
							Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} else {
			findViewById(R.id.ll_account_deadline_area).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_cloud_server_area).setVisibility(View.GONE);
			TextView tvDeadlineView = this.findViewById(R.id.tv_deadline);
			tvDeadlineView.setText(UserLoginInfo.getInstances().getDeadLineDate());
		}

		// The update row turns INVISIBLE (its space kept) for multi-store type-51 accounts with
		// any of the listed modules, and for DZ channel clients, joint versions and one named
		// install channel; only the remaining accounts get the click that opens the H5 update
		// page.
		if (UserLoginInfo.getInstances().getIsManyStoreVersion() && BusiUtil.getProductType() == 51 && (UserLoginInfo.getInstances().getIsOpenQuickSale() || UserLoginInfo.getInstances().getIsOpenHardware() || BusiUtil.isHouseholdApp() || UserLoginInfo.getInstances().getIsOpenClothing() || UserLoginInfo.getInstances().getIsOpenHousehold())) {
			findViewById(R.id.rl_update_area).setVisibility(View.INVISIBLE);
		} else if (UserLoginInfo.getInstances().getIsDZChannelClient() || UserLoginInfo.getInstances().getIsYYMJJointVersion() || "华为".equals(AndroidUtil.getChannelName(baseAct))) {
			//定制渠道客户、联名版及华为渠道不开放升级模块
			findViewById(R.id.rl_update_area).setVisibility(View.INVISIBLE);
		} else {
			//正常开放升级功能
			findViewById(R.id.rl_update_area).setOnClickListener(v -> {
				Intent intent = new Intent(baseAct, H5WebActivity.class);
				intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_NEW);
				startActivity(intent);
			});
		}

		TextView tvProductNameView = findViewById(R.id.tv_product_name);
		//开通了云服务则显示云服务标签
		if (UserLoginInfo.getInstances().getIsOpenCloudServer()) {
			findViewById(R.id.tv_cloud_server_text).setVisibility(View.VISIBLE);
		}

		// The label comes from nested flag checks whose order decides ties. For example, type 1,
		// not quick sale, clothing open and multi-store gives "服装连锁版", even when hardware is also
		// open. A product type other than 1, 3 or 51 leaves the label empty, so the view shows
		// only " V" plus the version.
		String productTypeName = "";
		if (BusiUtil.getProductType() == 1) {
			if (!UserLoginInfo.getInstances().getIsOpenQuickSale()) {
				if (UserLoginInfo.getInstances().getIsOpenClothing()) {
					if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
						productTypeName = "服装连锁版";
					} else {
						productTypeName = "服装版";
					}
				} else if (UserLoginInfo.getInstances().getIsOpenHousehold()) {
					if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
						productTypeName = "连锁版";
					} else {
						productTypeName = "家电数码版";
					}
				} else if (UserLoginInfo.getInstances().getIsOpenHardware()) {
					if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
						productTypeName = "连锁版";
					} else {
						productTypeName = "五金建材版";
					}
				} else {
					if (UserLoginInfo.getInstances().getIsBasicVersion()) {
						productTypeName = "基础版";
					} else {
						if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
							productTypeName = "连锁版";
						} else {
							productTypeName = "专业版";
						}
					}
				}
			} else {
				//快消版本
				if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
					productTypeName = "快消连锁版";
				} else {
					productTypeName = "快消版";
				}
			}
		} else if (BusiUtil.getProductType() == 3) {
			productTypeName = "免费版";
		} else if (BusiUtil.getProductType() == 51) {
			if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
				//快消版本
				if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
					productTypeName = "快消连锁版";
				} else {
					productTypeName = "快消版";
				}
			} else {
				if (UserLoginInfo.getInstances().getIsOpenClothing()) {
					if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
						productTypeName = "服装连锁版";
					} else {
						productTypeName = "服装版";
					}
				} else if (UserLoginInfo.getInstances().getIsOpenHousehold()) {
					if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
						productTypeName = "连锁版";
					} else {
						productTypeName = "家电数码版";
					}
				} else if (UserLoginInfo.getInstances().getIsOpenHardware()) {
					if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
						productTypeName = "连锁版";
					} else {
						productTypeName = "五金建材版";
					}
				} else if (BusiUtil.isHouseholdApp()) {
					if (UserLoginInfo.getInstances().getIsYYMJJointVersion()) {
						productTypeName = "示例品牌联名版";
					} else {
						if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
							productTypeName = "家电连锁版";
						} else {
							productTypeName = "家电数码版";
						}
					}
				} else {
					if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
						productTypeName = "连锁版";
					} else {
						productTypeName = "ERP";
					}
				}
			}

		}
		tvProductNameView.setText(productTypeName + " V" + AndroidUtil.getAppVersionName(context));
		DropDownView changeAccount = this.findViewById(R.id.change_account);
		changeAccount.setText(UserLoginInfo.getInstances().getUserLoginName(), true);
		// Opens the order list when login_flag is false; otherwise a toast refuses because the
		// account is a demo account.
		this.findViewById(R.id.buy_record).setOnClickListener((v) -> {
			if (!login_flag) {
				Intent intent = new Intent();
				intent.setClass(baseAct, OrderListActivity.class);
				startActivity(intent);
			} else if (!login_flag) {
				Toast.makeText(baseAct, "对不起，您无权操作该功能", Toast.LENGTH_SHORT).show();
			} else if (login_flag) {
				Toast.makeText(baseAct, "当前为演示帐号，不能查看缴费记录", Toast.LENGTH_SHORT).show();
			}
		});

		// The renewal tap and the cloud tip dialog are wired only for accounts that are neither
		// channel clients nor joint versions.
		if (!UserLoginInfo.getInstances().getIsChannelClient()) {
			if (!UserLoginInfo.getInstances().getIsYYMJJointVersion()) {
				this.findViewById(R.id.ll_account_deadline_area).setOnClickListener((v) -> {
					if (!login_flag) {
						Intent intent = new Intent();
						intent.setClass(baseAct, ProductPayActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
					}
				});

				this.findViewById(R.id.iv_cloud_tip).setOnClickListener((v -> {
					NewFunctionUtil.showCloudServerTipDialog(this, false);
				}));
			}
		}
		// When login_flag is set the switcher is hidden, though the click listener below is still
		// attached to it.
		if (login_flag) {
			this.findViewById(R.id.change_account).setVisibility(View.GONE);
		}

		this.findViewById(R.id.change_account).setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(this, LoginUserSelectActivity.class);
			// Request code 321 has no branch in onActivityResult here and only reaches
			// super.onActivityResult.
			startActivityForResult(intent, 321);
		});

		if (BusiUtil.isHouseholdApp()) {
			findViewById(R.id.ll_trade_area).setVisibility(View.GONE);
		} else {
			String tradeName = UserLoginInfo.getInstances().getTradeName();
			// An empty trade name is shown as "请选择" instead of a blank field.
			if (StringUtil.isStringEmpty(tradeName)) {
				tradeName = "请选择";
			}
			DropDownView changeSelectTrade = this.findViewById(R.id.ll_select_trade);
			changeSelectTrade.setText(tradeName, true);
			this.findViewById(R.id.ll_select_trade).setOnClickListener(v -> {
				// Request code 30 matches the onActivityResult branch that rereads the trade name
				// after the picker closes.
				SelectTradeActivity.launchActivityForUpdateTrade(this, 30);
			});
		}
		//初始化头像弹窗
		initPhotoDialog();
	}

	/**
	 * The camera option is offered only when storage write permission is already granted while the
	 * dialog is built. Because the dialog is built once in init, a permission granted later does
	 * not add the option until the activity is created again. Each listener's index matches its
	 * label's position in dataList.
	 */
	private void initPhotoDialog() {
		List<String> dataList = new ArrayList<>();
		View.OnClickListener[] onClickListeners = null;
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			dataList.add("拍照");
			dataList.add("从手机相册获取");
			onClickListeners = new View.OnClickListener[2];
			onClickListeners[0] = view -> {
				takePhoto();
			};
			onClickListeners[1] = view -> {
				updateFile();
			};

			photoDialog = new DialogShowContextPad(this, "请选择上传方式", dataList, onClickListeners);
		} else {
			dataList.add("从手机相册获取");
			onClickListeners = new View.OnClickListener[1];
			onClickListeners[0] = view -> {
				updateFile();
			};
			photoDialog = new DialogShowContextPad(this, "请选择上传方式", dataList, onClickListeners);
		}

		// The cancel listener is empty, so cancelling only closes the dialog.
		photoDialog.setCancelClickListener(view -> {
		});
	}

	/**
	 * If camera permission is missing on API 23+, the request is made with code 7 and the method
	 * returns; the listener callbacks are empty, so the user has to pick the option again after
	 * granting.
	 */
	private void takePhoto() {
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
				@Override
				public void onGranted(String[] permission) {

				}

				@Override
				public void onDenied(List<String> permissions) {

				}

				@Override
				public void onAskAgain(List<String> permissions) {

				}
			}, 7);
			return;
		}

		if (photoDialog.isShowing()) {
			photoDialog.normalDismiss();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


		//Android 10及以上使用应用私有目录
		File file = null;
		// The directory choice must match the one in the PHOTOHRAPH branch of onActivityResult,
		// which looks for the same temp.jpg.
		if (Build.VERSION.SDK_INT >= 29) {
			file = getExternalFilesDir(null);
		} else {
			file = Environment.getExternalStorageDirectory();
		}
		File dir = new File(file, "/temp.jpg");
		// Deleting the old capture first means that a cancelled camera session leaves no file
		// behind, so the existence check in onActivityResult does not crop a stale photo.
		if (dir.exists()) {
			dir.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(dir));
		// Gives the camera app read and write access to the output URI it has to fill.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, PHOTOHRAPH);
	}


	/**
	 * Same permission pattern as takePhoto but with request code 1; once storage permission is
	 * granted, it dismisses the dialog and opens the system image picker.
	 */
	private void updateFile() {

		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
				@Override
				public void onGranted(String[] permission) {

				}

				@Override
				public void onDenied(List<String> permissions) {

				}

				@Override
				public void onAskAgain(List<String> permissions) {

				}
			}, 1);
			return;
		}

		if (photoDialog.isShowing()) {
			photoDialog.normalDismiss();
		}

		// 设置文件类型
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		// PHOTOZOOM is the gallery-pick branch, which needs a non-null data Intent.
		startActivityForResult(intent, PHOTOZOOM);
	}


	/**
	 * Reacts only to the logo upload action; any other successful action name passes through with
	 * no effect.
	 */
	public void actionResult(BusinessData result) throws JSONException {

		if ("SystemConfig.UploadContactLogo".equals(result.getActionName())) {

			saveAndShowLogo(result.getData().getString("Data"));
		}

	}

	/**
	 * Opens a read-only descriptor for the picked content and decodes it; any exception is printed
	 * and turned into a null return.
	 */
	public Bitmap getBitmapFromUri(Context context, Uri uri) {
		try {
			// 读取uri所在的图片
			ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
			Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
			parcelFileDescriptor.close();
			return image;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any message that is not BusinessData is ignored. A failed business call shows the server
	 * message in a dialog instead of reaching actionResult.
	 */
	@Override
	public void handle(Object msg, MessageType msgType) {
		try {
			if (msg instanceof BusinessData) {
				BusinessData result = (BusinessData) msg;
				// A reply whose success flag is false never reaches actionResult, so the logo is
				// not saved or reloaded.
				if (result.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					actionResult(result);
				} else {
					sendMessageToActivity(result.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The trade name is reread whatever the resultCode, so a cancelled picker simply shows the
		// current name again.
		if (requestCode == 30) {
			DropDownView changeSelectTrade = this.findViewById(R.id.ll_select_trade);
			changeSelectTrade.setText(UserLoginInfo.getInstances().getTradeName(), true);
		}
		//判断是从拍照中回来的，跳转裁剪
		if (requestCode == PHOTOHRAPH) {
			//Android 10及以上使用应用私有目录
			File file = null;
			// This branch ignores resultCode and data; a temp.jpg that exists is taken as a
			// finished capture and sent to cropping.
			if (Build.VERSION.SDK_INT >= 29) {
				file = getExternalFilesDir(null);
			} else {
				file = Environment.getExternalStorageDirectory();
			}
			File dir = new File(file, "/temp.jpg");
			if (dir.exists()) {
				startPhotoZoom(getUriForFile(dir));
			}
		}
		// The camera branch sits above this check because a capture with EXTRA_OUTPUT may return
		// no data Intent.
		if (data == null) {
			return;
		}
		if (requestCode == PHOTOZOOM) {
			// On API 29+ the picked image is decoded and rewritten as crop.jpg in the app's files
			// directory, and that file is cropped; earlier versions crop the picked URI directly.
			if (Build.VERSION.SDK_INT >= 29) {
				Bitmap bitmap;
				bitmap = getBitmapFromUri(this, data.getData());
				// If decoding returned null, there is nothing to crop and the pick is ignored.
				if (bitmap == null) {
					return;
				}
				File file = new File(this.getExternalFilesDir(null), "crop.jpg");
				FileOutputStream outputStream;
				try {
					outputStream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					startPhotoZoom(getUriForFile(file));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				startPhotoZoom(data.getData());
			}
		}
		if (requestCode == PHOTORESOULT) {
			if (resultCode == RESULT_OK) {
				// photoPath is null only if no crop was ever started, in which case nothing is
				// uploaded.
				if (photoPath != null) {
					bitmap = decodeBitmapFile(photoPath);
					if (bitmap != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						//将bitmap转为String
						String photo = getBitmapStrBase64(bitmap);
						try {
							// The reply comes back through handle and actionResult, which then
							// saves and shows the logo; nothing is stored locally until the upload
							// succeeds.
							business.UpdateLogo(UserLoginInfo.getInstances().getContactId(), photo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// Every request code, including 321 and the photo codes, is also passed on to the
		// superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When login_flag is false this only shows a notice whose confirm button opens the online help
	 * page; no account data is changed here. When login_flag is set, a demo-account toast is shown
	 * instead.
	 */
	public void onClickDeleteAccount(View view) {
		if (!login_flag) {
			alert(
					"向在线客服提交账号注销申请，我们将在收到申请后1个工作日内为你注销账号。",
					"须知：注销账号将同时清空此账号下的所有业务数据，且无法恢复！若你确认，请点击下方“申请注销”按钮提交注销申请。",
					"注销账号", "申请注销", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							PageUtils.toOnlineAsk();
						}
					}, 1, true);
		} else {
			AndroidUtil.showToastMessage(AccountInfoActivity.this, "当前为演示帐号，不能注销账号", Toast.LENGTH_LONG);
		}
	}

	public void onClickLogout(View view) {
		// The cancel callback is empty, so choosing cancel just closes the dialog.
		confirm("友情提醒", "是否退出当前账号", "退出", "取消", (DialogInterface dialog, int which) -> {
			logout(false, true, false, "", false);
		}, (DialogInterface dialog, int which) -> {

		});
	}

	/**
	 * Opens the password screen unless login_flag is set, in which case a demo-account toast is
	 * shown.
	 */
	public void onClickModPassword(View view) {
		if (!login_flag) {
			Intent intent = new Intent();
			intent.setClass(this, ModPasswordActivity.class);
			startActivity(intent);
		} else {
			AndroidUtil.showToastMessage(AccountInfoActivity.this, "当前为演示帐号，不能修改密码", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up its views, and context must be set
		// before init reads the version name through it.
		setContentView(R.layout.account_info);


		context = this;

		// 初始化界面元素
		init();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the photo dialog if it is open and otherwise finishes the activity;
		// either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (photoDialog.isShowing()) {
				photoDialog.dismiss();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Rereads the contact name each time the screen returns to the foreground, so a name
		// changed in another screen shows here on return.
		super.onResume();
		TextView comNameView = findViewById(R.id.tv_com_name);
		comNameView.setText(UserLoginInfo.getInstances().getContactName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The preference key and the file name are both built from the login name, so each login keeps
	 * its own cached logo. The bitmap is made round before it is written; the PNG quality of 0 has
	 * no effect because PNG is lossless.
	 */
	public void saveBitmap(Bitmap bmp) {
		SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
		String ImgName = UserLoginInfo.getInstances().getUserLoginName() + "_Circle_LOGO.jpg";
		sp.edit().putString(UserLoginInfo.getInstances().getUserLoginName() + "_" + "Circle_" + "ContactLogo", ImgName).commit();
		File file = new File(getCachePath() + ImgName);
		// Deleting and recreating the file gives the new logo an empty file under the same name.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bmp = AndroidUtil.toRoundBitmap(bmp);
		bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片进行裁剪
	 */
	public void startPhotoZoom(Uri uri) {

		// Requests a square crop (20:20) scaled to 300x300 and written to a file rather than
		// returned in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪比例与输出尺寸
		intent.putExtra("aspectX", 20);
		intent.putExtra("aspectY", 20);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		File dir;
		// On API 29+ the crop output goes to the shared Pictures directory; earlier versions use
		// the app's external cache directory.
		if (Build.VERSION.SDK_INT >= 29) {
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop.jpg");
		} else {
			dir = new File(getExternalCacheDir(), "crop.jpg");
		}
		try {
			if (dir.exists()) {
				dir.delete();
			}
			dir.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recorded before the crop starts so the PHOTORESOULT branch can find the output file.
		photoPath = dir.getPath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dir));
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	private void bindLogoClick() {
		// Only bound for admins whose login flag is false, as decided in init.
		logoView.setOnClickListener(v -> photoDialog.show());
	}
}
