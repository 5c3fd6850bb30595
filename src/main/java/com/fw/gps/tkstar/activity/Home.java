/*
 * Runs the main menu screen for the selected tracking device: a grid of feature entries spread
 * over the pages of a ViewFlipper, a status line refreshed every ten seconds, and a warning strip.
 * onCreate inflates both menu pages, starts the Alert service, sends the login check and asks for
 * permissions. onResume rebuilds the menu when the selected device has changed and starts a
 * polling thread. That thread posts to pollHandler, which sends the status request; its reply and
 * the login-check reply both reach onResult. onPause interrupts the thread. Replies store webUrl
 * and payUrl, which menu click handlers read later, and the pay reply calls buildMenu again.
 */
package com.fw.gps.tkstar.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.service.Alert;
import com.fw.gps.util.Application;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.model.ViewItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives web-service replies as a ResultListener and touch gestures through gestureDetector;
 * only onFling and onDown take part in paging, and the other gesture callbacks decline the event.
 */
@TargetApi(26)
public class Home extends Activity implements WebServiceCaller.ResultListener, GestureDetector.OnGestureListener {
	/**
	 * Holds firstPage and, after each buildMenu, secondPage; horizontal swipes move between them.
	 */
	private ViewFlipper flipper;
	LinearLayout firstPage;
	LinearLayout secondPage;
	private GestureDetector gestureDetector;
	/**
	 * Filled in display order by addMenuItem and padded with blank items; cleared and rebuilt on
	 * each buildMenu call.
	 */
	private List<ViewItem> menuItems;
	/**
	 * Set from the "url" field of a status reply; the service entry does nothing until this is
	 * non-empty.
	 */
	private String webUrl;
	/**
	 * Set by the GetPayURL reply; the buy entry is added only while this is non-empty.
	 */
	private String payUrl;
    /**
     * Device id the menu was last built for; it starts at 0, so the first onResume builds the menu
     * unless the selected device is also 0.
     */
    int lastDeviceId;
    /**
     * Model of the selected device, chosen at the start of buildMenu; model 93 adds the dashboard
     * entry.
     */
    private int model;

    /**
     * Created anew on each onResume and interrupted in onPause.
     */
    private Thread pollThread = null;

	private int permissionRequestCode = 1;

	/**
	 * Sends the stored server path to ValidAppLogin with this activity as listener; the reply
	 * arrives in onResult with code 200, the number given to this caller, where a body of 0 signs
	 * the user out.
	 */
	private void validateLogin() {
		WebServiceCaller web = new WebServiceCaller(this, "https://api2.tracker.example/MobileApp.asmx", 200, false, "ValidAppLogin");
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("URL", SettingsStore.getInstance(this).getServerPath());

		web.addListener(this);
		web.startRequest(hash);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncation: at density 2.0, 70 dp gives
	 * 140.5 and so 140 px; at density 1.5, 10 dp gives 15.5 and so 15 px.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Entries appear in the grid in the order of these calls; an item whose titleRes stays 0 is
	 * drawn by buildMenu as a blank cell.
	 */
	private void addMenuItem(int drawableId, int nameId, View.OnClickListener listener) {
		ViewItem item = new ViewItem();
		item.iconRes = drawableId;
		item.titleRes = nameId;
		item.clickListener = listener;
		menuItems.add(item);
	}
	
	/**
	 * Asks GetPayURL for the selected device in the current language, using its own listener
	 * rather than onResult. On state 0 it stores the url and rebuilds the menu so the buy entry
	 * appears; other states and unparsable bodies leave payUrl and the menu as they were.
	 */
	private void loadPayUrl() {
		WebServiceCaller web = new WebServiceCaller(this, 200, false, "GetPayURL");
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
		hash.put("Language", getResources().getConfiguration().locale.getLanguage());

		web.addListener(new WebServiceCaller.ResultListener() {

			@Override
			public void onResult(String key, int code, String body) {
				try {
					JSONObject result = new JSONObject(body);
					int state = result.getInt("state");
					if (state == 0) {
						payUrl = result.getString("url");
						buildMenu();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		web.startRequest(hash);
	}

	/**
	 * Rebuilds menuItems and the views of both pages from scratch, so it can run again when payUrl
	 * arrives. Ten entries are added unconditionally and up to three more depending on model, the
	 * stored user id and payUrl.
	 */
	private void buildMenu() {
        // With login type 0 the model is found in the shared device array by the selected id;
        // otherwise the stored model is used. If no entry matches, model keeps its previous value;
        // an entry that fails to parse is logged and skipped.
        if (SettingsStore.getInstance(this).getLoginType() == 0) {
            for (int i = 0; i < Application.getDeviceArray().length(); i++) {
                try {
                    JSONObject objDevice = Application.getDeviceArray().getJSONObject(i);
                    if (SettingsStore.getInstance(this).getSelectedDevice() == objDevice.getInt("id")) {
                        model = objDevice.getInt("model");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            model = SettingsStore.getInstance(this).getSelectedDeviceModel();
        }

		// Clearing first keeps repeated calls from duplicating entries; the flipper is reset to
		// firstPage alone, and secondPage is added back at the end.
		menuItems.clear();
		flipper.removeAllViews();
		flipper.addView(firstPage);

		addMenuItem(R.drawable.icon_monitor, R.string.text_monitor, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home.this.startActivity(new Intent().setClass(Home.this, DeviceTrackingG.class));
			}
		});

		addMenuItem(R.drawable.icon_history, R.string.text_history, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home.this.startActivity(new Intent().setClass(Home.this, DeviceHistory.class));
			}
		});

		addMenuItem(R.drawable.icon_fence, R.string.text_fence, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home.this.startActivity(new Intent().setClass(Home.this, DeviceZone.class));
			}
		});

		addMenuItem(R.drawable.icon_setting, R.string.text_setting, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home.this.startActivity(new Intent().setClass(Home.this, Setting.class));
			}
		});

		addMenuItem(R.drawable.icon_info, R.string.text_info, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Home.this.startActivity(new Intent().setClass(Home.this, DeviceInfo.class));
			}

		});

		addMenuItem(R.drawable.icon_message, R.string.text_message, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Home.this.startActivity(new Intent().setClass(Home.this, DeviceMessage.class));
			}

		});

		if (model == 93) {
			addMenuItem(R.drawable.ic_dashboard2, R.string.display_screen, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent().setClass(Home.this, InstrumentDisplay.class);
					Home.this.startActivity(intent);
				}
			});
		}

		// User management is shown only when a user id is stored (a user-name login).
		if (SettingsStore.getInstance(this).getUserId() != 0) {
			addMenuItem(R.drawable.icon_user, R.string.user_manage, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Home.this.startActivity(new Intent().setClass(Home.this, UserInfo.class));
				}
			});
		}

		addMenuItem(R.drawable.icon_alarm, R.string.text_alarm, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Home.this.startActivity(new Intent().setClass(Home.this, AlarmSet.class));
			}

		});

		// The buy entry opens payUrl through an ACTION_VIEW intent, so another app that handles
		// the link shows it.
		if (payUrl != null && payUrl.length() > 0) {
			addMenuItem(R.drawable.icon_buy, R.string.str_buypage, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri contentUrl = Uri.parse(payUrl);
					intent.setData(contentUrl);
					Home.this.startActivity(intent);
				}

			});
		}

		addMenuItem(R.drawable.icon_exit, R.string.text_exit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
				builder.setMessage(R.string.exit_account);
				builder.setTitle(R.string.str_tip);
				builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				});
				builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

		});

		addMenuItem(R.drawable.icon_edit, R.string.str_edit_password, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home.this.startActivity(new Intent().setClass(Home.this, Password.class));
			}

		});

		// The click does nothing until a status reply has supplied webUrl; then the page opens in
		// the Web activity with the service title.
		addMenuItem(R.drawable.icon_service, R.string.str_service, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webUrl != null && webUrl.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("url", webUrl);
					intent.putExtra("title", Home.this.getResources().getString(R.string.str_service));
					intent.setClass(Home.this, Web.class);
					startActivity(intent);
				}
			}

		});

		// Reassigned at every third item, so each cell goes into the row most recently created.
		TableRow row = null;

		// pad with empty cells so every row has three entries
		while (menuItems.size() % 3 != 0) {
			// Ten entries are padded to twelve, and thirteen to fifteen, so the last row is full.
			menuItems.add(new ViewItem());
		}

		// Items 0 to 8, three rows, fill the table on firstPage; from index 9 on, cells go to the
		// table on secondPage.
		TableLayout layout = firstPage.findViewById(R.id.table_items);
		layout.removeAllViews();

		for (int i = 0; i < menuItems.size(); i++) {
			// the tenth item and later go to the second page
			if (i == 9) {
				layout = secondPage.findViewById(R.id.table_items2);
				layout.removeAllViews();
			}

			if (i % 3 == 0) {
				row = new TableRow(this);
				row.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

				// Rows after the first on a page get a 10 dp top margin: rows starting at 3 and 6
				// on the first page and at 12 on the second. The row at 9 opens the second page
				// without one.
				if (i / 3 > 0 && i != 9) {
					((TableLayout.LayoutParams) row.getLayoutParams()).setMargins(0, dpToPx(this, 10), 0, 0);
				}

				layout.addView(row);
			}

			LinearLayout box = new LinearLayout(this);
			box.setOrientation(LinearLayout.VERTICAL);
			box.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			// Real entries get a 70 dp icon button and a caption, both wired to the same listener.
			// Padding items get an empty caption of the same size, so blank cells take the same
			// space as captions.
			if (menuItems.get(i).titleRes != 0) {
				Button button = new Button(this);
				LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(dpToPx(this, 70), dpToPx(this, 70));
				buttonLayout.gravity = Gravity.CENTER_HORIZONTAL;
				button.setLayoutParams(buttonLayout);
				button.setBackgroundResource(menuItems.get(i).iconRes);

				if (menuItems.get(i).clickListener != null) {
					button.setOnClickListener(menuItems.get(i).clickListener);
				}

				box.addView(button);

				TextView text = new TextView(this);
				LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(dpToPx(this, 100), dpToPx(this, 20));
				textLayout.gravity = Gravity.CENTER_HORIZONTAL;
				textLayout.setMargins(0, dpToPx(this, 5), 0, 0);
				text.setLayoutParams(textLayout);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setTextColor(0xFFFFFFFF);
				text.setText(menuItems.get(i).titleRes);

				if (menuItems.get(i).clickListener != null) {
					text.setOnClickListener(menuItems.get(i).clickListener);
				}

				box.addView(text);
			}
			else {
				TextView text = new TextView(this);
				LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(dpToPx(this, 100), dpToPx(this, 20));
				textLayout.gravity = Gravity.CENTER_HORIZONTAL;
				textLayout.setMargins(0, dpToPx(this, 5), 0, 0);
				text.setLayoutParams(textLayout);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				box.addView(text);
			}
			row.addView(box);
		}

		// With at least ten entries, padded to twelve or more, this holds on every build, so both
		// pages are present after each rebuild.
		if (menuItems.size() > 9) {
			flipper.addView(secondPage);
		}
	}

	/**
	 * Stops the Alert service through an intent limited to this package, opens Login and finishes
	 * this screen. Stored credentials are left as they are, unlike the login-check branch in
	 * onResult.
	 */
	private void logout() {
		Intent alert = new Intent(Home.this, Alert.class);
		alert.setPackage(Home.this.getPackageName());
		stopService(alert);

		Intent login = new Intent();
		login.setClass(Home.this, Login.class);
		startActivity(login);
		finish();
	}

	/**
	 * Below API 23 it returns at once. If either fine location or external storage is not granted,
	 * both are requested together under permissionRequestCode.
	 */
	private void requestMissingPermissions() {
		if (Build.VERSION.SDK_INT < 23) return;

		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			return;
		}

		requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (grantResults.length == 1) {
			int result = grantResults[0];
		}
	}

	/**
	 * Handles both the status poll and the login check, telling them apart by code: 0 is the
	 * number given to the status caller in pollHandler and 200 the one given in validateLogin.
	 * Other codes are ignored.
	 */
	@Override
	public void onResult(String key, final int code, final String body) {
		String recString = "";

		if (code == 0) {
			try {
				JSONObject result = new JSONObject(body);
				int state = result.getInt("state");
				if (state == 0) {
					int status = 0;
					String statusVal = "";

					// status is either a plain number or "number-detail"
					if (result.getString("status").indexOf("-") >= 0) {
						// For a status of "3-xyz" the part before the dash gives status 3 and
						// "xyz" becomes statusVal, so the text is the str_move_state string
						// followed by " xyz". A plain "2" is read as a number, and statusVal stays
						// empty.
						String[] statusValue = result.getString("status").split("-");
						status = Integer.parseInt(statusValue[0]);
						if (statusValue.length > 1) {
							statusVal = statusValue[1];
						}
					}
					else {
						status = result.getInt("status");
					}

					// Values outside 0 to 4 leave recString empty, so only the device name and a
					// trailing space are shown.
					switch (status) {
					case 0:
						recString = getResources().getString(R.string.str_online_state) + " " + statusVal;
						break;
					case 1:
						recString = getResources().getString(R.string.str_poi_state) + " " + statusVal;
						break;
					case 2:
						recString = getResources().getString(R.string.str_stop_state) + " " + statusVal;
						break;
					case 3:
						recString = getResources().getString(R.string.str_move_state) + " " + statusVal;
						break;
					case 4:
						recString = getResources().getString(R.string.str_offline_state) + " " + statusVal;
						break;
					}

					String text = SettingsStore.getInstance(this).getSelectedDeviceName() + " " + recString;
					statusText.setText(text);
					// The name and state together set the size: a name "Car1" plus a space plus a
					// nine-character state makes 14 characters, under 15, so 21 dip is used;
					// longer text uses 14 sp.
					if (text.length() < 15) {
						statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
					}
					else {
						statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}

					// A non-empty warnTxt shows the strip with warnTime before the text; otherwise
					// the strip is hidden, so a cleared warning disappears on the next poll.
					if (result.getString("warnTxt") != null && result.getString("warnTxt").length() > 0) {
						warnLayout.setVisibility(View.VISIBLE);
						warnText.setText(result.getString("warnTime") + " " + result.getString("warnTxt"));
					}
					else {
						warnLayout.setVisibility(View.GONE);
					}

					if (result.has("url")) {
						webUrl = result.getString("url");
					}
				}
				else if (state == 3001) {
					logout();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (code == 200) {
			// Integer.parseInt throws NumberFormatException on a non-numeric body, and this method
			// catches only JSONException. A value of 0 clears the stored user name, password and
			// remember flag before Alert is stopped and Login opens.
			int compatible = Integer.parseInt(body);
			if (compatible == 0) {
				SettingsStore.getInstance(this).setUserName("");
				SettingsStore.getInstance(this).setUserName("");
				SettingsStore.getInstance(this).setUserPass("");
				SettingsStore.getInstance(this).setLoginRemember(false);

				Intent server = new Intent();
				server.setClass(this, Alert.class);
				stopService(server);

				Intent login = new Intent();
				login.setClass(this, Login.class);
				startActivity(login);
				finish();
			}
		}
	}

	/**
	 * Confirming stops the Alert service and then ends the whole process, not only this activity;
	 * cancelling only closes the dialog.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_program);
		builder.setTitle(R.string.str_tip);
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent alert = new Intent(Home.this, Alert.class);
				alert.setPackage(Home.this.getPackageName());
				stopService(alert);

				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The pages are inflated here but filled only by buildMenu, which onResume calls, so menuItems
	 * must exist before then. startForegroundService is used from API 26, the level that added it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		gestureDetector = new GestureDetector(this);

		flipper = findViewById(R.id.flipper);
		firstPage = (LinearLayout) getLayoutInflater().inflate(R.layout.home_menu, null);
		secondPage = (LinearLayout) getLayoutInflater().inflate(R.layout.home_menu2, null);

		statusText = findViewById(R.id.status_text);

		warnLayout = findViewById(R.id.warn_layout);
		// Stays hidden until a status reply carries warning text.
		warnLayout.setVisibility(View.GONE);
		warnText = findViewById(R.id.warn_txt);

        menuItems = new LinkedList<>();

		// Tapping the warning strip opens DeviceMessage, the same screen as the message entry.
		findViewById(R.id.warn_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                Home.this.startActivity(new Intent().setClass(Home.this, DeviceMessage.class));
			}
		});

		Intent intent = new Intent();
		intent.setClass(this, Alert.class);

		if (Build.VERSION.SDK_INT >= 26) {
			startForegroundService(intent);
		}
		else {
			startService(intent);
		}
		
		validateLogin();

		requestMissingPermissions();
	}

	/**
	 * A drag of more than 100 px to the left shows the next page, and more than 100 px to the
	 * right the previous one; smaller moves return false. With e1 at x 500 and e2 at x 350 the
	 * difference is 150, so showNext runs with the push-left animations. ViewFlipper wraps around
	 * at either end.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() - e2.getX() > 100) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
			return true;
		}
		else if (e1.getX() - e2.getX() < -100) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.showPrevious();
			return true;
		}
		return false;
	}

	/**
	 * Returning true marks each touch-down as handled by this activity.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	/**
	 * Touches that no child view consumes reach the activity here and go to the detector, which
	 * calls onFling for swipes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) { }

	@Override
	public void onShowPress(MotionEvent e) { }

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Back is reported as handled and other keys get their default handling. A first press of back
	 * (repeat count 0) asks before exiting instead of closing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Interrupting ends the poll loop. The sleep throws InterruptedException, or the next sleep
	 * throws at once if the interrupt lands between sleeps, and the thread returns after logging.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (pollThread != null) {
			pollThread.interrupt();
		}
	}

    /**
     * Looked up in onCreate and updated by onResult with the device name, the state and any
     * warning.
     */
    TextView statusText;
    LinearLayout warnLayout;
    TextView warnText;

	/**
	 * loadPayUrl runs before buildMenu, but its reply comes later, so the first build uses
	 * whatever payUrl holds, and the reply's own buildMenu call adds the buy entry.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        if (lastDeviceId != SettingsStore.getInstance(this).getSelectedDevice()) {
            lastDeviceId = SettingsStore.getInstance(this).getSelectedDevice();

            loadPayUrl();
            buildMenu();

            statusText.setText(SettingsStore.getInstance(this).getSelectedDeviceName());
        }

        // poll the device status every ten seconds until paused
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // A request is posted only while a device is selected, with an id above 0;
                        // otherwise the loop just keeps sleeping.
                        if (SettingsStore.getInstance(Home.this).getSelectedDevice() > 0) {
                            pollHandler.sendEmptyMessage(0);
                        }
                        // Waits 10,000 ms, ten seconds, between checks.
                        Thread.sleep(1000 * 10);
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        pollThread.start();
	}

    /**
     * Created with the activity on the main thread, so handleMessage runs there. It builds the
     * GetDeviceStatus request with code 0, the selected device, time zone, alarm filter and
     * language, and the reply goes to onResult. Any exception while building or sending is logged
     * and dropped.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                super.handleMessage(msg);
                WebServiceCaller web = new WebServiceCaller(Home.this, 0, null, "GetDeviceStatus");
                HashMap<String, Object> hash = new HashMap<String, Object>();
                hash.put("DeviceID", SettingsStore.getInstance(Home.this).getSelectedDevice());
                hash.put("TimeZones", SettingsStore.getInstance(Home.this).getTimeZone());
                hash.put("FilterWarn", SettingsStore.getInstance(Home.this).getAlarmSet());
                hash.put("Language", getResources().getConfiguration().locale.getLanguage());

                web.addListener(Home.this);
                web.startRequest(hash);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
