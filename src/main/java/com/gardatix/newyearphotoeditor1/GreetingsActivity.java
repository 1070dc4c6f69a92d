/*
 * Fetches a list of greeting images from a remote JSON endpoint and shows them in a two-column
 * grid. onCreate reads the optional "key" extra and calls loadGreetings. That method queues one
 * Volley GET, turns each entry of a status-1 response into a FrameItem in the greetings list, and
 * then attaches a GreetingsAdapter over that list. What a tile tap does depends on key: "1"
 * returns the chosen image URL to the caller as an activity result, while any other value opens
 * WallpaperEdit with it.
 */
package com.gardatix.newyearphotoeditor1;

import common.BaseActivity;
import common.FrameItem;
import common.LocaleHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GreetingsActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; the adapter uses it to deliver the pick result and finish.
     */
    public GreetingsActivity self;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private TextView titleView,emptyView;
    /**
     * Raw list of FrameItem objects, appended to by loadGreetings and shared by reference with the
     * adapter.
     */
    private ArrayList greetings = new ArrayList(); // list of loaded greetings
    private ProgressBar progressBar; // progress bar for showing loading
    private GreetingsAdapter adapter; // adapter for the grid in page
    /**
     * Selection mode handed to the adapter: "1" makes a tap return the image to the caller;
     * anything else, including the default "0", opens the editor.
     */
    public String key = "0";

    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // return the original insets
        // so that other onApplyWindowInsetsListeners can receive insets too
        return insets;
    }

    /**
     * Shows the progress bar and sends one GET through a new request queue. The response must be a
     * JSON object with an integer status. Only status 1 is parsed: id, image and thumbnail_image
     * are read from each entry of the result array, the empty text is shown if no entries were
     * read, and the grid gets a new adapter. Any other status, parse failure or network error
     * hides the progress bar, and failures also show a toast.
     */
    private void loadGreetings(){
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://photoapp.example/api/app_new_year_greetings".replace(" ","%20");
        new StringBuilder().append(" ========url============ ").append(url);
        Request jsonRequest =  new StringRequest(Request.Method.GET,"http://photoapp.example/api/app_new_year_greetings",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object responseObj) {
                                String response = (String) responseObj;

                                new StringBuilder().append("=======response=======").append(response.trim());
                                try {

                                    // A body that is not a JSON object throws here and reaches the
                                    // outer catch. A missing status or a malformed entry throws
                                    // inside and reaches the inner catch, which also hides the
                                    // empty text.
                                    JSONObject jsonObject = new JSONObject(response);
                                    new StringBuilder().append("=======jsonObject=======").append(jsonObject);
                                    try {
                                        int status = jsonObject.getInt("status");
                                        if (status == 1) {
                                            progressBar.setVisibility(View.GONE);
                                            JSONArray inArray = jsonObject.getJSONArray("result");
                                            new StringBuilder().append("=======inArray===========").append(inArray);
                                            // If one entry lacks a field, getInt or getString
                                            // throws. Entries read before it stay in the list, but
                                            // the adapter is never attached, so the grid shows
                                            // nothing.
                                            for (int i = 0; i < inArray.length(); i++) {
                                                JSONObject conObj = inArray.getJSONObject(i);
                                                FrameItem greetings = new FrameItem();
                                                greetings.id = conObj.getInt("id");
                                                greetings.image = conObj.getString("image");
                                                greetings.thumbnail = conObj.getString("thumbnail_image");
                                                GreetingsActivity.this.greetings.add(greetings);
                                            }
                                            if(GreetingsActivity.this.greetings.size()==0){
                                                emptyView.setVisibility(View.VISIBLE);
                                            } else{
                                                emptyView.setVisibility(View.GONE);
                                            }
                                            recyclerView.setHasFixedSize(true);
                                            // Two columns; the layout manager and adapter are set
                                            // only after a status-1 response parses fully.
                                            recyclerView.setLayoutManager(new GridLayoutManager(GreetingsActivity.this, 2));
                                            adapter = new GreetingsAdapter(GreetingsActivity.this, GreetingsActivity.this.greetings,key);
                                            recyclerView.setAdapter(adapter);
                                        }else{
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        progressBar.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.GONE);
                                        Toast.makeText(GreetingsActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(GreetingsActivity.this,"There is something wrong , try again later",Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(GreetingsActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                                new StringBuilder().append("error => ").append(error.toString());
                            }
                        }
                );
        // Custom policy: each attempt waits up to 50000 ms, and retry rethrows the error at once,
        // so a timeout or failure reaches the error listener without another attempt. The 10
        // returned below is only the count the policy reports.
        jsonRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

        });
        queue.add(jsonRequest);
        queue.getCache().clear();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> applyWindowInsets(v, insets));

        self = this;

        // The extra replaces the default only when present; otherwise key stays "0".
        if (getIntent().getStringExtra("key") != null)
            key = getIntent().getStringExtra("key");

        backButton = (ImageView) findViewById(R.id.back_button);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = findViewById(R.id.title_text);
        emptyView = findViewById(R.id.empty_text);
        progressBar = findViewById(R.id.progress_bar);
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad_layout);

        titleView.setText(getResources().getString(R.string.greetings_title));

        loadGreetings();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Binds FrameItem entries to grid tiles and routes taps according to its own key, which is
     * copied from the activity when the adapter is built.
     */
    public class GreetingsAdapter extends RecyclerView.Adapter<GreetingsAdapter.GreetingViewHolder> {

        Activity activity;//current activity
        private ArrayList items; //list of greetings
        private String key;

        public GreetingsAdapter(Activity activity, ArrayList img ,String inKey) {

            // Kept by reference, so this is the same list object loadGreetings filled.
            this.items=img; // get the list
            this.activity = activity; // get current activity
            this.key = inKey;
        }

        @Override
        public GreetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_greeting, parent, false);
            return new GreetingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GreetingViewHolder holder, int position) {
            // The cast holds because loadGreetings adds only FrameItem objects. The tile loads the
            // full image URL, not the thumbnail field.
            FrameItem greeting = (FrameItem) items.get(position); // get greeting by position
            Glide.with(activity).load(greeting.image).into(holder.thumbnail); // show image with glide according to
                                                                                            // image url

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StringBuilder().append("=========key========").append(key);
                    // Key "1" means this screen was opened to pick a greeting: the image URL goes
                    // back under "image" with RESULT_OK, and the activity closes. Otherwise the
                    // editor opens on top, leaving this list on the back stack.
                    if(key.equals("1")){
                        Intent intent = new Intent();
                        intent.putExtra("image",greeting.image);
                        // Set the Greeting selection results
                        self.setResult(RESULT_OK, intent);
                        // finish activity
                        self.finish();
                    }
                    else{
                        Intent intent = new Intent(activity, WallpaperEdit.class);

                        intent.putExtra("image",greeting.image);

                        // open the greeting editor
                        activity.startActivity(intent);}
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class GreetingViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private RelativeLayout container;

            /**
             * Looks up the image and the clickable container in the item_greeting layout once per
             * holder, so binding only reuses them.
             */
            public GreetingViewHolder(View v) {
                super(v);
                thumbnail =(ImageView) v.findViewById(R.id.image_view);
                container = (RelativeLayout) v.findViewById(R.id.item_container);
            }
        }
    }
}
