package com.solrivo.android.video.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.acontech.android.secret.video.recorder.library.R;
import com.solrivo.android.activity.CommonActivity;
import com.solrivo.android.utility.AdmobUtils;
import com.solrivo.android.utility.Common;
import com.solrivo.android.utility.MediaMetadataRetriever;
import com.solrivo.android.utility.ObjectCache;
import com.solrivo.android.utility.RecycleUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Lists the .mp4 files in the video folder with thumbnails and info text, opens one on tap and
 * deletes checked ones in selection mode.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class PlayList extends ListActivity implements View.OnClickListener {
	// files, fileImgs and fileInfo are parallel lists: index i of each describes the same row, so
	// they must be added to and removed from together.
	private ArrayList<File> files;
	private Vector<Bitmap> fileImgs;
	private ArrayList<String> fileInfo;
	private CommonActivity.SimpleProgress mSpinner;
	private Handler m_CommonHandler;
	protected Dialog m_ProcessDialog;
	private NewArrayAdapter mAdapter;
	private Context ctx;
	// True while the list is in selection mode, which shows check boxes instead of opening videos
	// on tap.
	private boolean selectionMode = false;
	public static final int PROCESS_START = 2;
	public static final int PROCESS_END = 3;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.playlist);
		ctx = this;

		AdmobUtils.setProductType(getApplicationContext());

		// PROCESS_START messages carry a SimpleProgress in obj and show a dialog; PROCESS_END
		// dismisses it. While a dialog is already up, a START drops any queued END so that dialog
		// stays visible.
		m_CommonHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PROCESS_START:
					synchronized (this) {
						try {
							if (m_ProcessDialog != null) {
								removeMessages(PROCESS_END);
								break;
							}
						} catch (Exception e) {
						}
						CommonActivity.SimpleProgress progress = (CommonActivity.SimpleProgress) msg.obj;
						try {
							m_ProcessDialog = new Dialog(ctx);
							m_ProcessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							m_ProcessDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							m_ProcessDialog.setContentView(R.layout.common_progressing);
							m_ProcessDialog.setTitle(progress.getTitle());
							m_ProcessDialog.setCancelable(progress.getCancelable());
							m_ProcessDialog.setOnCancelListener(progress.getCancelListener());
							m_ProcessDialog.show();
						} catch (Exception e) {
						}
					}
					break;
				case PROCESS_END:
					synchronized (this) {
						try {
							if (m_ProcessDialog != null) {
								m_ProcessDialog.dismiss();
								m_ProcessDialog = null;
							}
						} catch (Exception e) {
						}
					}
					break;
				default:
					break;
				}
			}
		};

		// 돌아가기
		Button backBtn = (Button) findViewById(R.id.Button01);
		backBtn.setOnClickListener(this);
		backBtn.setBackgroundDrawable(Common.imgChange(
				this.getResources().getDrawable(R.drawable.btn_back_off),
				this.getResources().getDrawable(R.drawable.btn_back_on)));

		// 갱신
		Button refreshBtn = (Button) findViewById(R.id.Button04);
		refreshBtn.setVisibility(View.GONE);
		refreshBtn.setOnClickListener(this);

		refreshBtn.setBackgroundDrawable(Common.imgChange(
				this.getResources().getDrawable(R.drawable.btn_refresh_off),
				this.getResources().getDrawable(R.drawable.btn_refresh_on)));

		// The manual rescan button is shown only below API 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			refreshBtn.setVisibility(View.VISIBLE);
		}

		// 선택
		Button checkBtn = (Button) findViewById(R.id.Button03);
		checkBtn.setVisibility(View.GONE);
		checkBtn.setOnClickListener(this);
		checkBtn.setBackgroundDrawable(Common.imgChange(this.getResources()
				.getDrawable(R.drawable.btn_sel_off), this.getResources()
				.getDrawable(R.drawable.btn_sel_on)));

		// 삭제
		Button removeBtn = (Button) findViewById(R.id.Button02);
		removeBtn.setVisibility(View.GONE);
		removeBtn.setOnClickListener(this);
		removeBtn.setBackgroundDrawable(Common.imgChange(this.getResources()
				.getDrawable(R.drawable.btn_del_off), this.getResources()
				.getDrawable(R.drawable.btn_del_on)));

		files = new ArrayList<File>();
		fileImgs = new Vector<Bitmap>();
		fileInfo = new ArrayList<String>();

		mSpinner = new CommonActivity.SimpleProgress(m_CommonHandler, null,
				"Loading...", false, false, null);
		mSpinner.show();
		// Loading is delayed 100 ms so the spinner can appear before setMediaFiles runs on the
		// main thread.
		m_CommonHandler.postDelayed(new Runnable() {
			public void run() {
				setMediaFiles();
				if (mSpinner != null) {
					mSpinner.hide();
					mSpinner = null;
				}
				if (files != null) {
					mAdapter = new NewArrayAdapter((Activity) ctx, files, new ObjectCache());
					setListAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, 100);
	}

	// In selection mode a tap only redraws the rows so the check boxes follow the list's checked
	// state.
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (!selectionMode) {
			File file = files.get(position);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		if (v_id == R.id.Button01) {
			finish();
		} else if (v_id == R.id.Button04) {
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
			iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			iFilter.addDataScheme("file");
			// The receiver is registered before the broadcast so the scanner-finished event is not
			// missed; onReceive unregisters it. The "file" scheme is needed because these scanner
			// intents carry a file URI.
			registerReceiver(mScanReceiver, iFilter);
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory()));
			sendBroadcast(intent);
			mSpinner = new CommonActivity.SimpleProgress(m_CommonHandler, null,
					"refresh...", false, false, null);
			mSpinner.show();
		} else if (v_id == R.id.Button03) {
			selectionMode = !selectionMode;
			ListView lv = (ListView) findViewById(android.R.id.list);
			lv.clearChoices();
			mAdapter.notifyDataSetChanged();
		} else if (v_id == R.id.Button02) {
			final ListView lv = (ListView) findViewById(android.R.id.list);
			// Outside selection mode, clearing choices leaves nothing checked, so the "select
			// first" dialog is shown.
			if (!selectionMode)
				lv.clearChoices();
			// ArrayAdapter item ids equal positions, so each id is used directly as an index into
			// the three parallel lists.
			final long[] checked_Id = lv.getCheckItemIds();
			if (checked_Id.length == 0)
				Common.showDailog(ctx, R.string.dialog_sel);
			else {
				Common.showDailog(ctx, R.string.dialog_del, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							m_CommonHandler.post(new Runnable() {
								public void run() {
									mSpinner = new CommonActivity.SimpleProgress(m_CommonHandler,
											null, null, false, false, null);
									mSpinner.show();
								}
							});
							// Walking from the highest index down keeps the lower indices still to
							// be removed valid. This relies on the ids arriving in ascending
							// order.
							for (int i = checked_Id.length - 1; i >= 0; i--) {
								int cId = (int) checked_Id[i];
								String fileName = files.get(cId).getAbsolutePath();
								File file = new File(fileName);
								if (file.exists())
									file.delete();
								
								if(files != null)
									files.remove(cId);
								if (fileImgs != null)
									fileImgs.remove(cId);
								if (fileInfo != null)
									fileInfo.remove(cId);

								// Unchecks the position so the row that shifts into it does not
								// inherit the check.
								lv.setItemChecked(cId, false);
							}
							
							m_CommonHandler.postDelayed(new Runnable() {
								public void run() {
									if (mSpinner != null) {
										mSpinner.hide();
										mSpinner = null;
									}
									mAdapter.notifyDataSetChanged();
								}
							}, 100);
						}
					}
				});
			}
		}
	}

	BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
				ctx.unregisterReceiver(this);
				Handler h = new Handler();
				// The lists are cleared before reloading because setMediaFiles only appends.
				h.postDelayed(new Runnable() {
					public void run() {
						if (files != null)
							files.clear();
						if (fileImgs != null)
							fileImgs.clear();
						if (fileInfo != null)
							fileInfo.clear();

						setMediaFiles();

						if (mSpinner != null) {
							mSpinner.hide();
							mSpinner = null;
						}

						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				}, 3000);
			}
		}
	};

	// Appends every .mp4 in the video folder to files, with its thumbnail and info text, in the
	// order makeDescending leaves. The caller must clear the lists first.
	private void setMediaFiles() {
		SharedPreferences sp = getSharedPreferences(getPackageName()
				+ "_preferences", Context.MODE_PRIVATE);
		String path = Common.getExtPath(sp) + "/video/";
		File directory = new File(path);

		// listFiles returns null when the folder is missing or unreadable; nothing is then added.
		File[] fileList = directory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".mp4");
			}
		});
		if (fileList != null) {
			Common.makeDescending(fileList);
			for (int i = 0; i < fileList.length; i++) {
				File item = fileList[i];
				files.add(item);
				if (item.isFile())
					fileImgs.add(setVideoItem(item));
			}
		}
	}

	/**
	 * Adds the info text of the video to fileInfo and returns its thumbnail.
	 * 
	 * @param _item
	 *            the video file
	 */
	private Bitmap setVideoItem(File _item) {
		Bitmap img_thumb = null;
		String txt_infos = null;
		// 파일 id, 데이터 경로, 이름, mime type, 재생시간, 크기를 읽어온다.
		String[] proj = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.MINI_THUMB_MAGIC,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION };
		// Scans every external video row for each file, matching by file name only, so the first
		// row with the same name wins.
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,
				null, null);
		cursor.moveToFirst();

		boolean none_check = true;
		int i = 0, media_Id, column_index;
		long media_duration, media_size;
		String media_mime, media_len;

		int cnt = cursor.getCount();
		for (i = 0; i < cnt; i++) {
			cursor.moveToPosition(i);
			column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			String file_name = new File(cursor.getString(column_index)).getName();
			if (_item.getName().equals(file_name)) {
				// 썸네일 가져오기
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
				media_Id = cursor.getInt(column_index);
				if (media_Id != -1) {
					BitmapFactory.Options opts = Common.setBitmapOption(ctx);
					img_thumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
							media_Id, MediaStore.Images.Thumbnails.MICRO_KIND, opts);
				}
				// 데이터 가져오기
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
				media_size = cursor.getLong(column_index);
				media_mime = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
				media_duration = cursor.getLong(column_index);
				media_len = Common.makePlayTime(media_duration);

				// 정보 합치기
				file_name = file_name.replace(".mp4", "");
				file_name = file_name.replace(".wav", "");
				file_name = file_name.replace(".amr", "");
				txt_infos = file_name + "\n" + Common.makeFileSize(media_size) + " | "
						+ media_mime + "\n" + media_len;

				none_check = false;
				break;
			}
		}
		// 위의 for문을 다 돌았는데도 미디어 DB에서 조건에 맞는 파일의 정보를 얻지 못했을 때
		// 어쩔 수 없이 소스의 정보를 사용해야 되는 경우!!!
		if (none_check) {
			String mime = "video/3gpp";
			txt_infos = _item.getName();
			txt_infos = txt_infos.replace(".mp4", "");
			txt_infos = txt_infos.replace(".wav", "");
			txt_infos = txt_infos.replace(".amr", "");
			media_len = "00:00:00";
			txt_infos = txt_infos + "\n" + Common.makeFileSize(_item.length()) + " | " + mime
					+ "\n" + media_len;
		}
		// Exactly one info string is added per call, whether or not the media store matched.
		fileInfo.add(txt_infos);

		// 썸네일이 없을 경우 로컬 소스에서 가져오기
		if (img_thumb == null) {
			// ThumbnailUtils exists only from API 8.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				img_thumb = ThumbnailUtils.createVideoThumbnail(_item.getAbsolutePath(),
						MediaStore.Images.Thumbnails.MICRO_KIND);
		}
		return img_thumb;
	}

	private Bitmap getVideoFrame(String uri) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setMode(2);
			retriever.setDataSource(uri);
			return retriever.captureFrame();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			// release runs even when the capture throws; every failure returns null.
			try {
				retriever.release();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 删除cache目录下的所有文件
	 * 
	 * @param dir
	 */
	private void clearCache(File dir) {
		if (dir == null)
			return;
		// Only files are deleted, not the directories. A null listing throws inside the try and is
		// caught, so the method returns without deleting.
		File[] files = dir.listFiles();
		try {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					clearCache(files[i]);
				} else {
					files[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		if (Common.productType == Common.ProductType.LITE) {
			AdmobUtils.makeAdver(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		clearCache(getCacheDir());
		// The scan receiver is still registered when the screen goes before the scan finishes.
		try {
			unregisterReceiver(mScanReceiver);
		} catch (IllegalArgumentException ex) {
		}

		if (mAdapter != null) {
			mAdapter.recycle();
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	// 自定义一个ArrayAdapter
	class NewArrayAdapter extends ArrayAdapter {
		private Activity context;
		private ObjectCache thumbnailCache;
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

		// context 上下文
		// files 每项对应的文件
		NewArrayAdapter(Activity context, ArrayList<File> files, ObjectCache thumbnailCache) {
			super(context, R.layout.list_row, files);
			this.context = context;
			this.thumbnailCache = thumbnailCache;
		}

		public void recycle() {
			for (WeakReference<View> ref : mRecycleList) {
				RecycleUtils.recursiveRecycle(ref.get());
			}
		}

		/**
		 * Recycles and forgets the oldest half of the tracked rows: with 9 tracked, the first 4
		 * go. subList is a view, so it is used up before the head entries are removed.
		 */
		public void recycleHalf() {
			int size = mRecycleList.size() / 2;
			List<WeakReference<View>> list = mRecycleList.subList(0, size);
			RecycleUtils.recursiveRecycle(list);
			for (int i = 0; i < size; i++) {
				mRecycleList.remove(0);
			}
		}

		// 每次刷新列表时都会调用此函数
		@Override
		public View getView(int position, View row, ViewGroup parent) {
			View rowView = row;

			if (rowView == null) {
				// 从原始xml让每行布局具体化
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.list_row, null);
			}

			try {
				final ListView listView = (ListView) parent;
				// Multiple choice mode is needed for isItemChecked and setItemChecked to track
				// several rows.
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				ImageView filePreview = (ImageView) rowView.findViewById(R.id.ImageView01);
				// Row children are made non-focusable so taps still reach onListItemClick.
				filePreview.setFocusable(false);
				filePreview.setClickable(false);

				TextView fileInfo1 = (TextView) rowView.findViewById(R.id.TextView01);
				fileInfo1.setFocusable(false);
				fileInfo1.setClickable(false);
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
					fileInfo1.setTextSize(16);

				// file info
				String info = fileInfo.get(position);
				fileInfo1.setText(info);

				// thumbnail
				Bitmap thumbnail = fileImgs.get(position);
				if (thumbnail != null) {
					filePreview.setImageBitmap(thumbnail);
				} else {
					filePreview.setImageResource(R.drawable.img_list);
				}

				ImageView arrowImg = (ImageView) rowView.findViewById(R.id.ImageView02);
				arrowImg.setVisibility(View.VISIBLE);

				CheckBox chkImg = (CheckBox) rowView.findViewById(R.id.CheckBox01);
				// The tag is set before setChecked, so a listener left on a reused row reports
				// this row's position with the list's own state.
				chkImg.setTag(Integer.valueOf(position));
				chkImg.setFocusable(false);
				chkImg.setClickable(true);
				chkImg.setVisibility(View.GONE);
				if (selectionMode) {
					arrowImg.setVisibility(View.GONE);
					chkImg.setVisibility(View.VISIBLE);
					chkImg.setChecked(listView.isItemChecked(position));
					chkImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(final CompoundButton buttonView,
								final boolean isChecked) {
							// Deferring the update keeps setItemChecked and notifyDataSetChanged
							// out of the check-change callback.
							listView.postDelayed(new Runnable() {
								public void run() {
									listView.setItemChecked((Integer) buttonView.getTag(), isChecked);
									mAdapter.notifyDataSetChanged();
								}
							}, 10);
						}
					});
				}
			} catch (OutOfMemoryError e) {
				// Retries only while more rows are tracked than the list shows; otherwise the
				// error propagates.
				if (mRecycleList.size() > parent.getChildCount()) {
					recycleHalf();
					System.gc();
					rowView = this.getView(position, rowView, parent);
					return rowView;
				} else {
					Log.e("log", String.valueOf(mRecycleList.size()));
					throw e;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every row returned is tracked, reused ones again. Weak references do not keep the
			// views alive.
			mRecycleList.add(new WeakReference<View>(rowView));
			return (rowView);
		}
	}
}
