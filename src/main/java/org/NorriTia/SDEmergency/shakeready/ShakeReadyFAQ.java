/*
 * Shows the earthquake-alert FAQ as an expandable list. onCreateView sets up the RecyclerView and
 * the open-all and close-all buttons, and observes the view model's faqData through
 * FaqListObserver. It then starts ConnectivityCheckTask on a single-thread executor and runs
 * FaqFetchTask with the English or Spanish JSON address. FaqFetchTask shows a progress dialog,
 * waits in the background for the connectivity result held in connectivityCheck, and downloads the
 * JSON. On the UI thread it parses the JSON into FaqItem entries plus a blank trailing one, stores
 * them through EEWRepository and shows them with a new FaqAdapter.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LifecycleOwner;

import app.adapter.FaqAdapter;
import app.adapter.FaqCallback;
import app.ui.ConnectivityCheckTask;
import app.ui.FaqItem;
import app.ui.FaqListObserver;
import app.util.LocaleSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.mvvm.EarthquakeViewModel;
import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class retrieves faq data from the server and saves it locally
 * as well as display it in each item
 */
public class ShakeReadyFAQ extends BaseFragment implements FaqCallback {
    public RecyclerView faqRecycler;
    /**
     * Created and shown in onPreExecute, and dismissed in onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * FaqFetchTask.onPostExecute sets it after a successful parse; the open-all and close-all
     * buttons work on its items list.
     */
    public FaqAdapter faqAdapter;
    public TextView openAllButton;
    public TextView closeAllButton;
    /** The connectivity check started with the view; FaqFetchTask fetches only once it answers. */
    public Future connectivityCheck;

    /**
     * faqData is observed with the view's lifecycle, so updates stop when the view is destroyed.
     */
    public EarthquakeViewModel earthquakeViewModel;

    @Override //BaseFragment
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(R.string.faq_button));
        bottomTabs.setEmergencyBackground();
    }

    @Override //BaseFragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq_page, container, false);

        faqRecycler = rootView.findViewById(R.id.faq_recycler);
        faqRecycler.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new  LinearLayoutManager(getActivity());
        faqRecycler.setLayoutManager(layoutManager);

        openAllButton = rootView.findViewById(R.id.open_all_button);
        openAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // opens every item except the trailing empty one
                for (int i = 0; i < faqAdapter.items.size(); i++) {
                    // With four items, indexes 0 to 2 expand, and index 3, the blank entry
                    // appended after parsing, stays closed.
                    if (i < faqAdapter.items.size() - 1) {
                        faqAdapter.items.get(i).expanded = true;
                    }
                }
                faqAdapter.notifyDataSetChanged();
            }
        });
        closeAllButton = rootView.findViewById(R.id.close_all_button);
        closeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<FaqItem> iterator = faqAdapter.items.iterator();
                while (iterator.hasNext()) {
                    // Unlike open-all, this also resets the trailing blank item.
                    iterator.next().expanded = false;
                }
                faqAdapter.notifyDataSetChanged();
            }
        });
        Application application = getActivity().getApplication();
        earthquakeViewModel = new EarthquakeViewModel(application);
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        earthquakeViewModel.faqData.observe(viewLifecycleOwner, new FaqListObserver(this));

        // checks internet availability by resolving an address on a worker thread; FaqFetchTask
        // waits for the answer off the UI thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        connectivityCheck = executor.submit(new ConnectivityCheckTask(this));
        // shutdown lets the executor's thread end after the one submitted task; the task itself
        // keeps running.
        executor.shutdown();
        // Any language other than en, in any letter case, gets the Spanish FAQ.
        if (LocaleSettings.language.equalsIgnoreCase("en")) {
            final String faqURL = "https://www.emergency-alerts.example/en-us/preparedness/shake-alert-data/shakealert-faq.json";
            // The address arrives in doInBackground as params[0].
            new FaqFetchTask().execute(new String[]{faqURL});
        } else {
            final String faqURL = "https://www.emergency-alerts.example/es-us/preparedness/shake-alert-data/shakealert-faq.json";
            new FaqFetchTask().execute(new String[]{faqURL});
        }
        return rootView;
    }

    public class FaqFetchTask extends AsyncTask {
        public FaqFetchTask() {
        }

        @Override //AsyncTask
        public Object doInBackground(Object[] params) {
            InetAddress ipAddr = null;
            try {
                // This waits up to 10000 ms (1000 * 10). An interrupt, an error in ConnectivityCheckTask
                // or a timeout leaves ipAddr null, so no fetch happens.
                ipAddr = (InetAddress) connectivityCheck.get(1000 * 10, TimeUnit.MILLISECONDS); // 10 seconds
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // On a timeout or interrupt, the check is cancelled with interruption rather than
                // left running.
                connectivityCheck.cancel(true);
            }
            boolean isOnline = ipAddr != null && !ipAddr.equals("");
            // Offline, doInBackground returns null, and onPostExecute still runs with that null.
            if (!isOnline) {
                return null;
            }
            HttpURLConnection httpURLConnection = null;
            BufferedReader bufferedReader = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(((String[]) params)[0]).openConnection();
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                StringBuffer stringBuffer = new StringBuffer();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine strips line endings, so a newline is appended after each line; each
                // line is also logged.
                while (true) {
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }

                    stringBuffer.append(line + "\n");
                    Log.d("Response: ", "> " + line);
                }
                // Returning here still runs the finally block, which disconnects and closes the
                // reader.
                return stringBuffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a malformed address or an I/O error; this null is handled like the
            // offline case.
            return null;
        }

        @Override //async task
        public void onPostExecute(Object result) {
            String json = (String)result;
            super.onPostExecute(json);
            // The dialog is dismissed before parsing, so it closes even when the result is null or
            // malformed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try { // parse json string list into items
                // Expects an object with a faq array whose entries each hold a string type and
                // msg; a missing key or a null result throws, and the catch below leaves the
                // screen with no new adapter.
                JSONArray faqArray = new JSONObject(json).getJSONArray("faq");
                ArrayList<FaqItem> faqList = new ArrayList<>();
                for (int i = 0; i < faqArray.length(); i++) {
                    JSONObject faqEntry = faqArray.getJSONObject(i);
                    String type = faqEntry.getString("type");
                    String msg = faqEntry.getString("msg");
                    Log.d("sub-cat", msg);
                    faqList.add(new FaqItem(type, msg, false));
                }
                // The blank item always ends the list; open-all skips this last position.
                faqList.add(new FaqItem("", "", false));

                // The parsed list is stored through the repository before it is shown.
                new EEWRepository(getActivity()).setFAQs(faqList);

                // The hosting activity is cast to BottomTabs for the adapter, and this fragment is
                // passed as its FaqCallback.
                faqAdapter = new FaqAdapter(faqList,(BottomTabs) getActivity(), ShakeReadyFAQ.this);
                faqRecycler.setAdapter(faqAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override //async task
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so progressDialog is set by the time
            // onPostExecute checks it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
