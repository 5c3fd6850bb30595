/*
 * Runs a remote OBD fault check for the selected device and shows the result as a percentage bar,
 * a score panel and a list of fault categories. startCheck resets the four categories and sends a
 * GetOBDCheck request, and onResult sorts the returned faults into those categories and raises
 * targetProgress. A background thread steps the bar one point every 20 ms toward targetProgress by
 * posting to uiHandler. When the bar reaches 100, the handler picks which panels to show. The
 * categories list, targetProgress, score, time and networkError are shared across these steps, and
 * the bar only moves once onResume has started the thread.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OBD extends Activity implements OnClickListener, WebServiceCaller.ResultListener {
    ListView listView;
    /**
     * Holds exactly four entries after startCheck, in the order buildCategories adds them;
     * onResult, uiHandler and the adapter all index them 0 to 3 directly.
     */
    List<Category> categories = new ArrayList<Category>();
    CategoryAdapter adapter;
    ProgressBar progressBar;
    TextView scoreText, statusText, percentText, timeText, faultCountText, emptyText;
    int score;
    String time;
    ImageView loadingImage;
    Animation loadingAnimation;
    Thread progressThread;
    /**
     * The value the progress thread climbs toward: 30 while a request is pending, and 100 once a
     * reply or a failure has been handled.
     */
    int targetProgress;
    /**
     * Read only when the bar reaches 100 with no category holding a fault, to choose between the
     * no-result panel and a zero-fault score.
     */
    boolean networkError = false;
    // Each check's request id, so a reply to an earlier check still pending is ignored.
    int checkId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.obdactivity);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.degradeBtn).setOnClickListener(this);
        findViewById(R.id.checkBtn).setOnClickListener(this);
        findViewById(R.id.categoryLayout).setOnClickListener(this);

        // loading
        loadingImage = (ImageView)findViewById(R.id.loadingImage);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh);

        // 进度条和列表
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        listView = (ListView)findViewById(R.id.categoryList);
        adapter = new CategoryAdapter(this, categories);
        listView.setAdapter(adapter);

        // 分数相关文字
        scoreText = (TextView)findViewById(R.id.scoreText);
        statusText = (TextView)findViewById(R.id.statusText);
        percentText = (TextView)findViewById(R.id.percentText);
        timeText = (TextView)findViewById(R.id.timeText);
        faultCountText = (TextView)findViewById(R.id.faultCountText);
        emptyText = (TextView)findViewById(R.id.emptyText);

        // Every 20 ms, while the bar is below targetProgress, this posts the next value as the
        // message's what, and uiHandler applies it on the UI thread. Going from 30 to 100 takes
        // about 70 steps, roughly 1.4 s. An interrupt during the sleep is the only way out of the
        // loop.
        progressThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (progressBar.getProgress() < targetProgress) {
                        uiHandler.sendEmptyMessage(progressBar.getProgress() + 1);
                    }
                }
            }
        });

        // The request goes out now, but the bar stays still until onResume starts progressThread.
        startCheck();
    }

    /**
     * The order here fixes the indexes used elsewhere: 0 obd_engine, 1 obd_chassis, 2 obd_circuit,
     * 3 obd_unencoder.
     */
    void buildCategories() {
        Category category = new Category();
        category.title = getString(R.string.obd_engine);
        category.faults = new ArrayList<Fault>();
        categories.add(category);

        category = new Category();
        category.title = getString(R.string.obd_chassis);
        category.faults = new ArrayList<Fault>();
        categories.add(category);

        category = new Category();
        category.title = getString(R.string.obd_circuit);
        category.faults = new ArrayList<Fault>();
        categories.add(category);

        category = new Category();
        category.title = getString(R.string.obd_unencoder);
        category.faults = new ArrayList<Fault>();
        categories.add(category);
    }

    void startCheck() {
        // Clearing before rebuilding keeps the count at four and drops every fault from the
        // previous check.
        categories.clear();
        buildCategories();
        adapter.notifyDataSetChanged();

        statusText.setText(R.string.obd_checking);
        findViewById(R.id.degradeLayout).setVisibility(View.GONE);
        findViewById(R.id.scoreLayout).setVisibility(View.GONE);
        scoreText.setText("0" + getString(R.string.tenmark));
        // Progress goes back to 0 so the bar restarts, and the handler's completion branch cannot
        // fire again until a new reply sets the target to 100.
        targetProgress = 0;
        progressBar.setProgress(0);

        // 发送请求
        WebServiceCaller caller = new WebServiceCaller(this, ++checkId, false, false,
                "GetOBDCheck");
        // checkId has just been incremented in the caller's constructor, so this request carries
        // the id that onResult will compare against.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());

        caller.addListener(this);
        caller.startRequest(args);

        // A target of 30 lets the bar advance while the reply is pending.
        targetProgress = 30;
        setLoading(true);
    }

    @Override
    public void onResult(String methodName, int requestId, String result) {
        if (requestId == checkId) {
            try {
                // This literal string is a network-failure result. The bar is driven straight to
                // 100 with networkError set, so the handler shows the no-result panel. A failed
                // call delivers null instead, which the catch below ends the same way.
                if (result.equals("waring_internet_error")) {
                    targetProgress = 100;
                    networkError = true;
                } else {
                    JSONObject obj = new JSONObject(result);

                    // Every path past this line sets the target to 100 within the same call,
                    // either after the parse or in the catch.
                    targetProgress = 40;

                    // A "state" key means no data was returned. Otherwise "score", "time" and
                    // "arr" are all required, and a missing one throws JSONException, which ends
                    // the check as one without data.
                    if (!obj.has("state")) {
                        score = obj.getInt("score");
                        time = obj.getString("time");

                        JSONArray arr = obj.getJSONArray("arr");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject json = arr.getJSONObject(i);
                            Fault fault = new Fault();
                            fault.code = json.getString("pid");
                            fault.description = json.getString("guzhang");

                            // The first letter of the pid picks the category. For example, "P0301"
                            // goes to index 0, a B code to 1, a C code to 2 and a U code to 3. Any
                            // other prefix is skipped and is not counted.
                            if (fault.code.startsWith("P")) {
                                // 发动机
                                categories.get(0).faults.add(fault);
                                categories.get(0).hasFault = true;
                            } else if (fault.code.startsWith("B")) {
                                // 底盘
                                categories.get(1).faults.add(fault);
                                categories.get(1).hasFault = true;
                            } else if (fault.code.startsWith("C")) {
                                // 电器
                                categories.get(2).faults.add(fault);
                                categories.get(2).hasFault = true;
                            } else if (fault.code.startsWith("U")) {
                                categories.get(3).faults.add(fault);
                                categories.get(3).hasFault = true;
                            }
                        }

                        // Cleared here so that a successful check after a failed one shows the
                        // score and not the no-result panel.
                        networkError = false;
                    } else {
                        // 未获取到数据
                        networkError = true;
                    }

                    targetProgress = 100;
                }
            } catch (Exception e) {
                e.printStackTrace();
                networkError = true;
                targetProgress = 100;
            }
        }
    }

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the progress value, not a message type, and each message moves the
            // bar and the percent label to it.
            progressBar.setProgress(msg.what);
            percentText.setText(String.valueOf(msg.what) + "%");

            // Only the message carrying 100 finishes a check, which can happen only after onResult
            // has set targetProgress to 100.
            if (msg.what == 100) {
                // If any category holds a fault, the score, time and total fault count are shown.
                // With no faults, networkError chooses between the no-result panel and a
                // zero-fault score with the empty-list text.
                if (categories.get(0).hasFault || categories.get(1).hasFault
                        || categories.get(2).hasFault || categories.get(3).hasFault) {
                    scoreText.setText(String.valueOf(score) + getString(R.string.tenmark));
                    timeText.setText(time);

                    // Example: two P codes and one U code give 2 + 0 + 0 + 1 = 3.
                    int count = categories.get(0).faults.size() + categories.get(1).faults.size()
                            + categories.get(2).faults.size() + categories.get(3).faults.size();
                    faultCountText.setText(String.valueOf(count));

                    // 显示分数面板
                    findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);

                    // 显示分类+故障面板
                    findViewById(R.id.categoryLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.faultLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.markLayout).setVisibility(View.VISIBLE);

                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.INVISIBLE);
                } else {
                    if (networkError) {
                        scoreText.setText(R.string.warning_ob_noresult);

                        // 显示提示面板
                        findViewById(R.id.degradeLayout).setVisibility(View.VISIBLE);

                        // 更改分类+故障面板的样式
                        findViewById(R.id.categoryLayout).setVisibility(View.GONE);
                        findViewById(R.id.faultLayout).setVisibility(View.GONE);
                        findViewById(R.id.markLayout).setVisibility(View.GONE);
                    } else {
                        scoreText.setText(String.valueOf(score) + getString(R.string.tenmark));
                        timeText.setText(time);
                        faultCountText.setText("0");

                        // 显示分数面板
                        findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);

                        // 更改分类+故障面板的样式
                        listView.setVisibility(View.INVISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }

                // Faults were added to the shared list in onResult, so the list is
                // refreshed only here, at completion.
                adapter.notifyDataSetChanged();

                statusText.setText(R.string.obd_check_complete);
                setLoading(false);
            }
        }
    };

    /**
     * Shows the loading image with the refresh animation while a check runs, and hides it and
     * clears its animation when the check completes.
     */
    void setLoading(boolean loading) {
        if (!loading) {
            loadingImage.setVisibility(View.INVISIBLE);
            loadingImage.clearAnimation();
        } else {
            loadingImage.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {
                loadingImage.startAnimation(loadingAnimation);
            } else {
                loadingImage.setAnimation(loadingAnimation);
                loadingImage.startAnimation(loadingAnimation);
            }
        }
    }

    /**
     * degradeBtn and categoryLayout swap between the degrade panel and the score panel. checkBtn
     * starts a fresh check, which resets progress and issues a new request id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.degradeBtn:
                findViewById(R.id.degradeLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.scoreLayout).setVisibility(View.GONE);
                break;
            case R.id.categoryLayout:
                findViewById(R.id.degradeLayout).setVisibility(View.GONE);
                findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
                break;
            case R.id.checkBtn:
                startCheck();
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    /**
     * One fault group. hasFault is set when onResult adds a fault, and it is the flag the row icon
     * and uiHandler test.
     */
    class Category {
        public String title;
        public List<Fault> faults;
        public boolean hasFault;
    }

    class Fault {
        public String code;
        public String description;
    }

    /**
     * Keeps a reference to the shared categories list, so clearing and refilling it in startCheck
     * and onResult appear on the next notifyDataSetChanged.
     */
    private class CategoryAdapter extends BaseAdapter {
        private Context context;
        private List<Category> items;

        public CategoryAdapter(Context context, List<Category> items) {
            this.context = context;
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so the fault lines added below never stack on
            // ones from an earlier call.
            convertView = LayoutInflater.from(context).inflate(R.layout.obd_category_item, parent, false);

            final CategoryViewHolder holder = new CategoryViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.titleText = (TextView)convertView.findViewById(R.id.title);
            holder.faultContainer = (LinearLayout)convertView.findViewById(R.id.faultContainer);
            // A blue icon marks a category that has faults, and a gray one marks a category
            // without.
            holder.icon.setImageResource(items.get(position).hasFault ? R.drawable.blue_round : R.drawable.gray_round);
            holder.titleText.setText(items.get(position).title);

            // Each fault becomes a gray 12dp line holding its code and description, for example
            // "P0301 " followed by the description text.
            for (Fault fault : items.get(position).faults) {
                TextView tv = new TextView(context);
                tv.setTextColor(Color.GRAY);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setText(fault.code + " " + fault.description);
                holder.faultContainer.addView(tv);
            }

            return convertView;
        }
    }

    class CategoryViewHolder {
        public ImageView icon;
        public TextView titleText;
        public LinearLayout faultContainer;
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();

		// The interrupt wakes the progress thread from its sleep, and run then returns, so the
		// thread stops with the activity.
		if (progressThread != null) {
			progressThread.interrupt();
		}
	}

    @Override
	protected void onResume() {
		super.onResume();

		// the thread can only be started once
		if (progressThread != null && progressThread.getState() == Thread.State.NEW) {
			progressThread.start();
		}
	}

}
