package com.gardatix.newyearphotoeditor1;

import F.c0_2;

import app.BaseActivity;
import app.Greeting;
import app.LocaleHelper;
import app.R;

import Q.m_2;
import Q.n_2;
import Q.o_2;
import Q.q_2;
import Q.t_2;

import R.k_2;
import R.l_2;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import x.g_2;

public class GreetingsActivity extends BaseActivity {
    public GreetingsActivity self;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private TextView titleView,emptyView;
    private ArrayList greetings = new ArrayList(); // list of loaded greetings
    private ProgressBar progressBar; // progress bar for showing loading
    private GreetingsAdapter adapter; // adapter for the grid in page
    public String key = "0";

    private static c0_2 applyWindowInsets(View v, c0_2 insets) {
        g_2 bars = insets.f(c0_2.l_2.b());
        v.setPadding(bars.a, bars.b, bars.c, bars.d);
        // return the original insets
        // so that other onApplyWindowInsetsListeners can receive insets too
        return insets;
    }

    private void loadGreetings(){
        progressBar.setVisibility(View.VISIBLE);
        n_2 queue = l_2.a(this);
        String url = "http://photoapp.example/api/app_new_year_greetings".replace(" ","%20");
        new StringBuilder().append(" ========url============ ").append(url);
        m_2 jsonRequest =  new k_2(0,"http://photoapp.example/api/app_new_year_greetings",
                        new o_2.b_2() {
                            @Override
                            public void a(Object responseObj) {
                                String response = (String) responseObj;

                                new StringBuilder().append("=======response=======").append(response.trim());
                                try {

                                    JSONObject jsonObject = new JSONObject(response);
                                    new StringBuilder().append("=======jsonObject=======").append(jsonObject);
                                    try {
                                        int status = jsonObject.getInt("status");
                                        if (status == 1) {
                                            progressBar.setVisibility(View.GONE);
                                            JSONArray inArray = jsonObject.getJSONArray("result");
                                            new StringBuilder().append("=======inArray===========").append(inArray);
                                            for (int i = 0; i < inArray.length(); i++) {
                                                JSONObject conObj = inArray.getJSONObject(i);
                                                Greeting greetings = new Greeting();
                                                greetings.id = conObj.getInt("id");
                                                greetings.image = conObj.getString("image");
                                                greetings.thumbnailImage = conObj.getString("thumbnail_image");
                                                GreetingsActivity.this.greetings.add(greetings);
                                            }
                                            if(GreetingsActivity.this.greetings.size()==0){
                                                emptyView.setVisibility(View.VISIBLE);
                                            } else{
                                                emptyView.setVisibility(View.GONE);
                                            }
                                            recyclerView.setHasFixedSize(true);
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
                        new o_2.a_2() {
                            @Override
                            public void a(t_2 error) {
                                progressBar.setVisibility(View.GONE);
                                new StringBuilder().append("error => ").append(error.toString());
                            }
                        }
                );
        jsonRequest.J(new q_2() {
            @Override
            public int a() {
                return 50000;
            }

            @Override
            public int b() {
                return 10;
            }

            @Override
            public void c(t_2 error) {

            }

        });
        queue.a(jsonRequest);
        queue.d().clear();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings);
        F.J_2.t0(findViewById(R.id.main), (v, insets) -> applyWindowInsets(v, insets));

        self = this;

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

    public class GreetingsAdapter extends RecyclerView.Adapter<GreetingsAdapter.GreetingViewHolder> {

        Activity activity;//current activity
        private ArrayList items; //list of greetings
        private String key;

        public GreetingsAdapter(Activity activity, ArrayList img ,String inKey) {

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
            Greeting greeting = (Greeting) items.get(position); // get greeting by position
            com.bumptech.glide.b_2.t(activity).u(greeting.image).p0(holder.thumbnail); // show image with glide according to
                                                                                            // image url

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StringBuilder().append("=========key========").append(key);
                    if(key.equals("1")){
                        Intent intent = new Intent();
                        intent.putExtra("image",greeting.image);
                        // Set the Greeting selection results
                        self.setResult(RESULT_OK, intent);
                        // finish activity
                        self.finish();
                    }
                    else{
                        Intent intent = new Intent(activity, GreetingEditActivity.class);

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

            public GreetingViewHolder(View v) {
                super(v);
                thumbnail =(ImageView) v.findViewById(R.id.image_view);
                container = (RelativeLayout) v.findViewById(R.id.item_container);
            }
        }
    }
}
