/*
 * Builds the home menu screen: it inflates one layout, sets a single typeface on its labels,
 * routes taps on fixed tiles and on a server-driven icon grid to other activities, and runs an
 * auto-advancing image carousel with five indicator dots. Grid entries come from a JSON string
 * read through Util when the view is created, and are rebuilt whenever a "users_count" broadcast
 * carries a "menulist" extra. The same broadcast also refreshes the user count, the sales count
 * and the unread badge. Several payment tiles first check Util.getBuyProductUserID and send the
 * user to WalletLogin with a "type" extra while it is empty. The receiver and the carousel handler
 * start in onCreateView and stop in onDestroyView, so those two methods must stay paired.
 */
package com.galsano.letchat.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.vision.barcode.Barcode;
import com.galsano.letchat.BonusActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.TacActivity;
import com.galsano.letchat.Transfers;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.adapter.ImageViewPagerAdapter;
import com.galsano.letchat.customviews.ExpandableHeightGridView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.TeleOperators;
import com.galsano.letchat.qrcode.MaterialBarcodeScanner;
import com.galsano.letchat.qrcode.MaterialBarcodeScannerBuilder;
import com.galsano.letchat.utils.Util;
import com.galsano.letchat.walletbuyproduct.BankPayment;
import com.galsano.letchat.walletbuyproduct.BuyProduct;
import com.galsano.letchat.walletbuyproduct.DigitalVoucher;
import com.galsano.letchat.walletbuyproduct.Email;
import com.galsano.letchat.walletbuyproduct.InsuranceActivity;
import com.galsano.letchat.walletbuyproduct.LetCoinWalletLogin;
import com.galsano.letchat.walletbuyproduct.MakeBooking;
import com.galsano.letchat.walletbuyproduct.PayBills;
import com.galsano.letchat.walletbuyproduct.SendCoin;
import com.galsano.letchat.walletbuyproduct.WalletLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the single click listener for the fixed tiles wired in initView; the grid cells get
 * their own listeners in MenuGridAdapter.getView.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key for the last scanned barcode: onSaveInstanceState writes it and onCreateView
     * reads it back.
     */
    public static final String BARCODE_KEY = "BARCODE";
    /**
     * Every one of these labels gets the mRegular typeface in initView; only a few (tv_taphere,
     * users_count, tv_achiveded_count) also get their text set here.
     */
    private TextView tv_start, tv_taphere, tv_tapheredesc, tv_achiveded_count, tv_achivede, tv_myapp,
            tv_myappnetwork, tv_invitefriend, tv_my_personalpromo, tv_receiveletcoin,
            tv_about_letchat, tv_join_letchats, users_count, tv_networks, tv_payment, tv_taptoaccess, tv_reloads,
            tv_paybills, tv_sendmoney, tv_booking, tv_digital, tv_insurance, tv_emall, tv_makebooking, tv_sendcoin, tv_holiday,
            tv_myacount, tv_wallet, tv_letchatvaluee, tv_myappnetwork_points, tv_start_desc, tv_receiveletcoin_desc,
            tv_qrcode, tv_qrcode_desc, tv_receive, tv_scan;

    /**
     * Carousel indicator dots for pager positions 0 to 4; btnAction fills the one matching the
     * selected page.
     */
    private ImageView _btn1, _btn2, _btn3, btn4, btn5;
    /**
     * tv_wallet_unread_count is a badge that is shown with a number when the unread count is above
     * zero and hidden otherwise.
     */
    private TextView tv_over, tv_wallet_unread_count;

    private Context mContext;
    private LinearLayout ll_myapp_points,flipper;
    private View rootview;
    private ScrollView sv_menus;
    private Typeface mRegular;
    private ViewPager _mViewPager;
    private RelativeLayout layout_ads;
    private UandMeDbHelper dbHelper;
    private ImageViewPagerAdapter _adapter;


    private LinearLayout ll_reloads, ll_paybills, ll_send_money, ll_digital, ll_insurance, ll_makebooking,
            ll_sendcoin, ll_holidays, ll_emall, ll_account_btn, ll_networkcounts, ll_joinletchat,
            ll_letnetwork, ll_inviteyou_friend, ll_mypromopage, ll_abutus, ll_letchatvalues, ll_wallet, ll_achived_points;
    /**
     * installedUsers and achivedCount hold the counter strings last written to the screen, whether
     * they came from the database or from a broadcast.
     */
    private String points = "", installedUsers = "", achivedCount = "";
    private MenuGridAdapter adapter;
    private ExpandableHeightGridView menu_grid;
    /**
     * The same list object is handed to MenuGridAdapter, so clearing or refilling it here changes
     * the adapter's data directly.
     */
    private List<TeleOperators> menuList = new ArrayList<TeleOperators>();
    /**
     * Last barcode returned by the scanner; stays null until a scan completes, and it is what gets
     * saved across recreation.
     */
    private Barcode barcodeResult;

    /**
     * Stores the page index and title in the argument bundle under "someInt" and "someTitle", so
     * they survive when the system recreates the fragment.
     */
    public static MenuFragment newInstance(int page, String title) {
        MenuFragment fragmentFirst = new MenuFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every setup step below runs inside this try, so one failure skips all later steps but
        // the method still returns whatever rootview holds.
        try {
            rootview = inflater.inflate(R.layout.letchat_home, container, false);
            mContext = getActivity();
            // mRegular and letcoinvalue must be assigned before initView, which applies the
            // typeface to every label and writes the coin value into tv_taphere.
            mRegular = Util.getBold(mContext);
            dbHelper = UandMeApplication.getDBInstance(mContext);
            String list = Util.getMenuList(mContext);
            letcoinvalue = Util.getLetCoinValue(mContext);
            initView();

            // Expects a JSON array of objects that each have "key", "menu_name" and "icon"; a null
            // or empty string leaves the grid with no adapter.
            if (list != null && !TextUtils.isEmpty(list)) {
                try {
                    JSONArray jarray = new JSONArray(list);
                    if (jarray != null && jarray.length() > 0) {

                        // Each object becomes one TeleOperators entry: "key" is the id that
                        // getView's click handler matches, "menu_name" is the label and "icon" is
                        // the image path.
                        for (int i = 0; i < jarray.length(); i++) {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);

                        }
                        // The adapter is built only when the array has at least one element, so an
                        // empty array "[]" leaves the grid without an adapter.
                        adapter = new MenuGridAdapter(mContext, 0, menuList);
                        menu_grid.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, which
            // limits it to broadcasts sent within this app; older versions use the plain
            // two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // It is registered on the application instance, not on the activity, so only the
                // unregisterReceiver call in onDestroyView ends it.
                UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));
            }
            // Must run after initView, because it writes into users_count and tv_achiveded_count.
            updateCount();

            // A barcode is restored only when the saved bundle holds a non-null one, so a null
            // saved value leaves barcodeResult unchanged.
            if (savedInstanceState != null) {
                Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
                if (restoredBarcode != null) {
                    barcodeResult = restoredBarcode;
                }
            }


        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the stack trace is printed and the whole process ends with exit
            // status 0.
            e.printStackTrace();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootview;
    }

    /**
     * Looks up each view, sets the typeface and attaches this fragment as the click listener; if
     * any lookup returns null, the exception ends the method early and the carousel is never
     * started.
     */
    private void initView() {
        try {
            users_count = (TextView) rootview.findViewById(R.id.users_count);
            users_count.setTypeface(mRegular);
            tv_networks = (TextView) rootview.findViewById(R.id.tv_networks);
            tv_networks.setTypeface(mRegular);
            tv_letchatvaluee = (TextView) rootview.findViewById(R.id.tv_letchatvaluee);
            tv_letchatvaluee.setTypeface(mRegular);

            tv_taphere = (TextView) rootview.findViewById(R.id.tv_taphere);
            tv_taphere.setTypeface(mRegular);
            // The stored coin value is shown with a dollar prefix; for example "0.25" is displayed
            // as "$0.25", and an empty value shows just "$".
            tv_taphere.setText("$" + letcoinvalue);
            tv_achivede = (TextView) rootview.findViewById(R.id.tv_achivede);
            tv_achivede.setTypeface(mRegular);
            tv_tapheredesc = (TextView) rootview.findViewById(R.id.tv_tapheredesc);
            tv_tapheredesc.setTypeface(mRegular);
            flipper = (LinearLayout) rootview.findViewById(R.id.flipper);
            tv_achiveded_count = (TextView) rootview.findViewById(R.id.tv_achiveded_count);
            tv_achiveded_count.setTypeface(mRegular);
            tv_myapp = (TextView) rootview.findViewById(R.id.tv_myapp);
            tv_myapp.setTypeface(mRegular);
            tv_myappnetwork_points = (TextView) rootview.findViewById(R.id.tv_myappnetwork_points);
            tv_myappnetwork_points.setTypeface(mRegular);
            tv_myappnetwork = (TextView) rootview.findViewById(R.id.tv_myappnetwork);
            tv_myappnetwork.setTypeface(mRegular);
            tv_invitefriend = (TextView) rootview.findViewById(R.id.tv_invitefriend);
            tv_invitefriend.setTypeface(mRegular);
            tv_my_personalpromo = (TextView) rootview.findViewById(R.id.tv_my_personalpromo);
            tv_my_personalpromo.setTypeface(mRegular);
            tv_about_letchat = (TextView) rootview.findViewById(R.id.tv_about_letchat);
            tv_about_letchat.setTypeface(mRegular);
            tv_join_letchats = (TextView) rootview.findViewById(R.id.tv_join_letchats);
            tv_join_letchats.setTypeface(mRegular);
            tv_myacount = (TextView) rootview.findViewById(R.id.tv_myacount);
            tv_myacount.setTypeface(mRegular);
            tv_wallet = (TextView) rootview.findViewById(R.id.tv_wallet);
            tv_wallet.setTypeface(mRegular);
            tv_wallet_unread_count = (TextView) rootview.findViewById(R.id.tv_wallet_unread_count);
            tv_wallet_unread_count.setTypeface(mRegular);

            // Besides the LinearLayout tiles, this one text view also goes through onClick,
            // matched by its own id.
            tv_join_letchats.setOnClickListener(this);

            sv_menus = (ScrollView) rootview.findViewById(R.id.sv_menus);
            // Makes the scroll view focusable in touch mode and lets it take focus before any of
            // its children.
            sv_menus.setFocusableInTouchMode(true);
            sv_menus.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);

            ll_letnetwork = (LinearLayout) rootview.findViewById(R.id.ll_letnetwork);
            ll_letnetwork.setOnClickListener(this);
            ll_abutus = (LinearLayout) rootview.findViewById(R.id.ll_abutus);
            ll_abutus.setOnClickListener(this);
            ll_mypromopage = (LinearLayout) rootview.findViewById(R.id.ll_mypromopage);
            ll_mypromopage.setOnClickListener(this);
            ll_letchatvalues = (LinearLayout) rootview.findViewById(R.id.ll_letchatvalues);
            ll_letchatvalues.setOnClickListener(this);
            ll_myapp_points = (LinearLayout) rootview.findViewById(R.id.ll_myapp_points);
            ll_myapp_points.setOnClickListener(this);
            ll_inviteyou_friend = (LinearLayout) rootview.findViewById(R.id.ll_inviteyou_friend);
            ll_inviteyou_friend.setOnClickListener(this);
            ll_account_btn = (LinearLayout) rootview.findViewById(R.id.ll_account_btn);
            ll_account_btn.setOnClickListener(this);

            ll_wallet = (LinearLayout) rootview.findViewById(R.id.ll_wallet);
            ll_wallet.setOnClickListener(this);

            tv_payment = (TextView) rootview.findViewById(R.id.tv_payment);
            tv_payment.setTypeface(mRegular);
            tv_taptoaccess = (TextView) rootview.findViewById(R.id.tv_taptoaccess);
            tv_taptoaccess.setTypeface(mRegular);
            tv_reloads = (TextView) rootview.findViewById(R.id.tv_reloads);
            tv_reloads.setTypeface(mRegular);
            tv_paybills = (TextView) rootview.findViewById(R.id.tv_paybills);
            tv_paybills.setTypeface(mRegular);
            tv_sendmoney = (TextView) rootview.findViewById(R.id.tv_sendmoney);
            tv_sendmoney.setTypeface(mRegular);
            tv_booking = (TextView) rootview.findViewById(R.id.tv_booking);
            tv_booking.setTypeface(mRegular);
            tv_digital = (TextView) rootview.findViewById(R.id.tv_digital);
            tv_digital.setTypeface(mRegular);
            tv_insurance = (TextView) rootview.findViewById(R.id.tv_insurance);
            tv_insurance.setTypeface(mRegular);
            tv_emall = (TextView) rootview.findViewById(R.id.tv_emall);
            tv_emall.setTypeface(mRegular);
            tv_makebooking = (TextView) rootview.findViewById(R.id.tv_makebooking);
            tv_makebooking.setTypeface(mRegular);
            tv_sendcoin = (TextView) rootview.findViewById(R.id.tv_sendcoin);
            tv_sendcoin.setTypeface(mRegular);
            tv_holiday = (TextView) rootview.findViewById(R.id.tv_holiday);
            tv_holiday.setTypeface(mRegular);

            ll_reloads = (LinearLayout) rootview.findViewById(R.id.ll_reloads);
            ll_reloads.setOnClickListener(this);
            ll_paybills = (LinearLayout) rootview.findViewById(R.id.ll_paybills);
            ll_paybills.setOnClickListener(this);
            ll_send_money = (LinearLayout) rootview.findViewById(R.id.ll_send_money);
            ll_send_money.setOnClickListener(this);
            ll_digital = (LinearLayout) rootview.findViewById(R.id.ll_digital);
            ll_digital.setOnClickListener(this);
            ll_insurance = (LinearLayout) rootview.findViewById(R.id.ll_insurance);
            ll_insurance.setOnClickListener(this);
            ll_emall = (LinearLayout) rootview.findViewById(R.id.ll_emall);
            ll_emall.setOnClickListener(this);
            ll_makebooking = (LinearLayout) rootview.findViewById(R.id.ll_makebooking);
            ll_makebooking.setOnClickListener(this);
            ll_sendcoin = (LinearLayout) rootview.findViewById(R.id.ll_sendcoin);
            ll_sendcoin.setOnClickListener(this);
            ll_holidays = (LinearLayout) rootview.findViewById(R.id.ll_holidays);
            ll_holidays.setOnClickListener(this);
            menu_grid = (ExpandableHeightGridView) rootview.findViewById(R.id.menu_grid);
            menu_grid.setExpanded(true);


            _btn1 = (ImageView) rootview.findViewById(R.id.btn1);
            // Page 0 is shown first, so its dot starts filled; the other four keep whatever image
            // the layout gives them.
            _btn1.setImageResource(R.drawable.fill_circle);
            _btn2 = (ImageView) rootview.findViewById(R.id.btn2);
            _btn3 = (ImageView) rootview.findViewById(R.id.btn3);
            btn4 = (ImageView) rootview.findViewById(R.id.btn4);
            btn5 = (ImageView) rootview.findViewById(R.id.btn5);


            // The flipper container is hidden; the ViewPager below is what shows the images.
            flipper.setVisibility(View.GONE);
            _mViewPager = (ViewPager) rootview.findViewById(R.id.imageviewPager);
            // Uses the child fragment manager, so the page fragments belong to this fragment
            // rather than to the activity.
            _adapter = new ImageViewPagerAdapter(getActivity(), getChildFragmentManager());
            _mViewPager.setAdapter(_adapter);
            _mViewPager.setCurrentItem(0);
            // Keeps up to two pages on each side of the current one alive instead of recreating
            // them.
            _mViewPager.setOffscreenPageLimit(2);
            _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                // Clears all five dots to the hollow image first, then btnAction fills only the
                // dot for the new position, so exactly one dot is filled for positions 0 to 4.
                @Override
                public void onPageSelected(int position) {
                    _btn1.setImageResource(R.drawable.holo_circle);
                    _btn2.setImageResource(R.drawable.holo_circle);
                    _btn3.setImageResource(R.drawable.holo_circle);
                    btn4.setImageResource(R.drawable.holo_circle);
                    btn5.setImageResource(R.drawable.holo_circle);
                    btnAction(position);
                }
            });

            tv_receiveletcoin = (TextView) rootview.findViewById(R.id.tv_receiveletcoin);
            tv_receiveletcoin.setTypeface(mRegular);
            tv_receiveletcoin_desc = (TextView) rootview.findViewById(R.id.tv_receiveletcoin_desc);
            tv_receiveletcoin_desc.setTypeface(mRegular);
            tv_qrcode = (TextView) rootview.findViewById(R.id.tv_qrcode);
            tv_qrcode.setTypeface(mRegular);
            tv_qrcode_desc = (TextView) rootview.findViewById(R.id.tv_qrcode_desc);
            tv_qrcode_desc.setTypeface(mRegular);
            tv_start_desc = (TextView) rootview.findViewById(R.id.tv_start_desc);
            tv_start_desc.setTypeface(mRegular);
            tv_start = (TextView) rootview.findViewById(R.id.tv_start);
            tv_start.setTypeface(mRegular);

            // Auto-advance the image pager every five seconds
            pagerHandler = new Handler();
            // currentPage is the next page to show: with 3 pages it shows 0, 1, 2, then wraps to 0
            // once currentPage reaches the adapter count. The post-increment shows the current
            // value and only then advances the counter.
            final Runnable update = new Runnable() {
                @Override
                public void run() {
                    if (currentPage >= _mViewPager.getAdapter().getCount()) {
                        currentPage = 0;
                    }
                    _mViewPager.setCurrentItem(currentPage++, true);
                    // The runnable reposts itself every 5000 ms with no end, so onDestroyView must
                    // remove it from pagerHandler.
                    pagerHandler.postDelayed(this, 5000);
                }
            };
            // The first automatic step happens one second after setup; later steps follow every
            // five seconds.
            pagerHandler.postDelayed(update, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled in onCreateView from Util.getLetCoinValue before initView reads it; it stays empty
     * until then.
     */
    String letcoinvalue = "";
    /**
     * Created in initView and cleared in onDestroyView; the null check there covers the case where
     * initView failed before creating it.
     */
    private Handler pagerHandler;

    /**
     * Routes each fixed tile by view id; any id without a case is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_paybills:
                // An empty buy-product user id means the user is not logged in: they go to
                // WalletLogin with a "type" extra naming the screen they asked for, and otherwise
                // they go straight to that screen.
                if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                    Intent in = new Intent(mContext, WalletLogin.class);
                    in.putExtra("type", "paybills");
                    startActivity(in);
                } else {
                    Intent bills = new Intent(mContext, PayBills.class);
                    startActivity(bills);
                }

                break;
            case R.id.ll_digital:
                if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                    Intent in = new Intent(mContext, WalletLogin.class);
                    in.putExtra("type", "digital_vocher");
                    startActivity(in);
                } else {
                    Intent bills = new Intent(mContext, DigitalVoucher.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_insurance:
                if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                    Intent in = new Intent(mContext, WalletLogin.class);
                    in.putExtra("type", "insurance");
                    startActivity(in);
                } else {
                    Intent bills = new Intent(mContext, InsuranceActivity.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_makebooking:
                // Booking, send coin and e-mall open their screens directly, without the login
                // check.
                Intent booking = new Intent(mContext, MakeBooking.class);
                startActivity(booking);
                break;
            case R.id.ll_sendcoin:
                Intent sendcoin = new Intent(mContext, SendCoin.class);
                startActivity(sendcoin);
                break;
            case R.id.ll_reloads:
                if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                    Intent login = new Intent(mContext, WalletLogin.class);
                    login.putExtra("type", "buyproduct");
                    startActivity(login);
                } else {
                    Intent bills = new Intent(mContext, BuyProduct.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_letnetwork:
                // These four tiles (network, about, invite, promo page) only show a short "Coming
                // soon..." toast.
                Toast.makeText(mContext, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_letchatvalues:
                // Opens MenuWebView, using the "letchatvalue" extra to tell it which content to
                // load.
                Intent partners = new Intent(mContext, MenuWebView.class);
                partners.putExtra("letchatvalue", "letchatvalue");
                startActivity(partners);
                break;
            case R.id.ll_wallet:
                // The wallet tile and the points tile both open BonusActivity.
                Intent bonus = new Intent(mContext, BonusActivity.class);
                startActivity(bonus);
                break;
            case R.id.ll_myapp_points:
                Intent bonus1 = new Intent(mContext, BonusActivity.class);
                startActivity(bonus1);
                break;
            case R.id.ll_abutus:
                Toast.makeText(mContext, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_inviteyou_friend:
                Toast.makeText(mContext, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_mypromopage:
                Toast.makeText(mContext, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_send_money:
                if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                    Intent bank = new Intent(mContext, WalletLogin.class);
                    bank.putExtra("type", "bankpayment");
                    startActivity(bank);
                } else {
                    Intent bills = new Intent(mContext, BankPayment.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_emall:
                Intent email = new Intent(mContext, Email.class);
                startActivity(email);
                break;
            case R.id.ll_holidays:
                // Opens the address held in UandMeApplication.website with ACTION_VIEW, which lets
                // the system pick a browser.
                Uri uriUrlholidays = Uri.parse(UandMeApplication.website);
                Intent launchBrowserholidays = new Intent(Intent.ACTION_VIEW, uriUrlholidays);
                startActivity(launchBrowserholidays);
                break;
            case R.id.ll_account_btn:
                Intent account = new Intent(mContext, TacActivity.class);
                startActivity(account);
                break;
            case R.id.tv_join_letchats:
                // Opens a fixed join page in the browser through ACTION_VIEW.
                Uri uriUrl1 = Uri.parse("https://app-home.example/join");
                Intent launchBrowser1 = new Intent(Intent.ACTION_VIEW, uriUrl1);
                startActivity(launchBrowser1);
                break;
        }
    }

    /**
     * Undoes what onCreateView set up: it stops the carousel loop and unregisters the
     * application-level receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerHandler != null) {
            // Passing null removes every pending callback and message on this handler, including
            // the self-reposting carousel runnable.
            pagerHandler.removeCallbacksAndMessages(null);
        }
        // Without this call the receiver would stay registered on the application after the view
        // is gone and keep writing into views that are no longer shown.
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
    }

    /**
     * Reads the stored install and sales counts through a helper built from the application
     * instance; a null value leaves that label unchanged, and any exception is ignored.
     */
    private void updateCount() {
        try {
            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(UandMeApplication.mInstance);

            installedUsers = dbHelper.getInstallCount("installCount");
            if (installedUsers != null) {
                users_count.setText(installedUsers);
            }
            achivedCount = dbHelper.getInstallCount("achivedCount");
            if (achivedCount != null) {
                tv_achiveded_count.setText(achivedCount);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Each extra is handled on its own, so a single "users_count" broadcast may update any mix of
     * the counters, the unread badge and the menu grid.
     */
    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // "count" and "salesValue" replace the counter strings outright, with no null
                // check, so the label shows whatever string arrives.
                if (intent.hasExtra("count")) {
                    installedUsers = intent.getStringExtra("count");
                    users_count.setText(installedUsers);
                }
                if (intent.hasExtra("salesValue")) {
                    achivedCount = intent.getStringExtra("salesValue");
                    tv_achiveded_count.setText(achivedCount);
                }
                if (intent.hasExtra("clientMsg")) {
                    // "clientMsg" is read as an int that defaults to 0; for example 3 shows the
                    // badge with "3", and 0 or a negative number hides it.
                    int size = intent.getIntExtra("clientMsg", 0);
                    if (size > 0) {
                        tv_wallet_unread_count.setVisibility(View.VISIBLE);
                        tv_wallet_unread_count.setText("" + size);
                    } else {
                        tv_wallet_unread_count.setVisibility(View.GONE);
                    }
                }

                // The raw string goes to Util.savemenuList before it is parsed, so it is handed
                // over even if parsing then fails.
                if (intent.hasExtra("menulist")) {
                    String list = intent.getStringExtra("menulist");
                    Util.savemenuList(list, context);
                    JSONArray jarray = new JSONArray(list);
                    // The list is cleared before parsing; a broken entry then leaves only the
                    // entries before it, and an empty array leaves the grid's current adapter
                    // holding an empty list.
                    menuList.clear();
                    if (jarray != null && jarray.length() > 0) {
                        for (int i = 0; i < jarray.length(); i++) {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);


                        }
                        // A fresh adapter is created over the same menuList and set on the grid,
                        // which makes the grid redraw from the new entries.
                        adapter = new MenuGridAdapter(mContext, 0, menuList);
                        menu_grid.setAdapter(adapter);
                    }

                }

            } catch (Exception e) {

            }

        }
    };
    
    /**
     * Refreshes the unread badge from the database each time the fragment resumes, using the same
     * above-zero rule as the broadcast handler; a null dbHelper or view error is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            int size = dbHelper.getUnreadClientChatCount();
            if (size > 0) {
                tv_wallet_unread_count.setVisibility(View.VISIBLE);
                tv_wallet_unread_count.setText("" + size);
            } else {
                tv_wallet_unread_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Gives each dot a click listener that fills that dot and moves the pager to its page; the
     * pager's onPageSelected then clears all dots and refills the selected one.
     */
    private void onCircleButtonClick() {
        _btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                _btn1.setImageResource(R.drawable.fill_circle);
                _mViewPager.setCurrentItem(0);
            }
        });
        _btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                _btn2.setImageResource(R.drawable.fill_circle);
                _mViewPager.setCurrentItem(1);
            }
        });
        _btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                _btn3.setImageResource(R.drawable.fill_circle);
                _mViewPager.setCurrentItem(2);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn4.setImageResource(R.drawable.fill_circle);
                _mViewPager.setCurrentItem(3);
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn5.setImageResource(R.drawable.fill_circle);
                _mViewPager.setCurrentItem(4);
            }
        });
    }

    /**
     * Read and advanced only by the carousel runnable; manual swipes and dot taps do not change
     * it, so the next automatic step continues from its own count.
     */
    int currentPage = 0;

    /**
     * Fills the dot for the given pager position; positions outside 0 to 4 match no case and leave
     * every dot hollow.
     */
    private void btnAction(int action) {
        switch (action) {
            case 0:
                _btn1.setImageResource(R.drawable.fill_circle);
                break;

            case 1:
                _btn2.setImageResource(R.drawable.fill_circle);
                break;

            case 2:
                _btn3.setImageResource(R.drawable.fill_circle);
                break;
            case 3:
                btn4.setImageResource(R.drawable.fill_circle);
                break;
            case 4:
                btn5.setImageResource(R.drawable.fill_circle);
                break;
        }
    }


    /**
     * Caches the three views of one grid cell so recycled cells skip the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView iv_img;
        private LinearLayout ll_reloads;
        private TextView tv_reloads;
    }

    /**
     * Shows one cell per TeleOperators entry and maps each entry's id to the screen it opens.
     */
    public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {
        private List<TeleOperators> menu;
        private Context mContext;

        /**
         * The resource argument is passed to ArrayAdapter but never used for drawing, because
         * getView inflates its own cell layout.
         */
        public MenuGridAdapter(Context context, int resource, List<TeleOperators> objects) {
            super(context, resource, objects);
            // Keeps a reference to the caller's list, which is menuList, so getCount and getItem
            // always reflect its current contents.
            this.menu = objects;
            this.mContext = context;
        }


        @Override
        public int getCount() {
            return menu.size();
        }

        @Override
        public TeleOperators getItem(int position) {
            return menu.get(position);
        }

        /**
         * Uses the position as the id, so ids are not stable across a menu refresh.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Recycled views reuse their ViewHolder from the tag; new ones are inflated and tagged
         * once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TeleOperators menus;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the layout params from the item layout's root
                // are not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_letchat_home, null);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_reloads = (TextView) convertView.findViewById(R.id.tv_reloads);
                // The outer fragment's mRegular typeface is set only when a cell is first created,
                // because recycled cells already have it.
                holder.tv_reloads.setTypeface(mRegular);
                holder.ll_reloads = (LinearLayout) convertView.findViewById(R.id.ll_reloads);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            menus = menu.get(position);
            holder.tv_reloads.setText(menus.getText());

            String pic = menus.getImage_path();

            // Glide loads the entry's icon path into the cell image.
            Glide.with(mContext).load(pic).into(holder.iv_img);
            // A new listener is attached on every bind so that a recycled cell opens the entry at
            // its current position, not an earlier one.
            holder.ll_reloads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ids are compared ignoring case, so "PNP" and "pnp" both match; an id that
                    // matches no branch makes the tap do nothing.
                    if (menus.getId().equalsIgnoreCase("pnp")) {
                        // The "pnp", "pb", "bp", "dv" and "in" entries use the same login check as
                        // the fixed tiles, with the same "type" extras.
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent login = new Intent(mContext, WalletLogin.class);
                            login.putExtra("type", "buyproduct");
                            startActivity(login);
                        } else {
                            Intent bills = new Intent(mContext, BuyProduct.class);
                            startActivity(bills);
                        }
                    } else if (menus.getId().equalsIgnoreCase("pb")) {
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "paybills");
                            startActivity(in);
                        } else {
                            Intent bills = new Intent(mContext, PayBills.class);
                            startActivity(bills);
                        }
                    } else if (menus.getId().equalsIgnoreCase("bp")) {
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent bank = new Intent(mContext, WalletLogin.class);
                            bank.putExtra("type", "bankpayment");
                            startActivity(bank);
                        } else {
                            Intent bills = new Intent(mContext, BankPayment.class);
                            startActivity(bills);
                        }
                    } else if (menus.getId().equalsIgnoreCase("dv")) {

                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "digital_vocher");
                            startActivity(in);
                        } else {
                            Intent bills = new Intent(mContext, DigitalVoucher.class);
                            startActivity(bills);
                        }
                    } else if (menus.getId().equalsIgnoreCase("in")) {
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "insurance");
                            startActivity(in);
                        } else {
                            Intent bills = new Intent(mContext, InsuranceActivity.class);
                            startActivity(bills);
                        }
                    } else if (menus.getId().equalsIgnoreCase("em")) {
                        Intent email = new Intent(mContext, Email.class);
                        startActivity(email);
                    } else if (menus.getId().equalsIgnoreCase("mb")) {
                        Intent booking = new Intent(mContext, MakeBooking.class);
                        startActivity(booking);
                    } else if (menus.getId().equalsIgnoreCase("sc")) {
                        // "sc" opens LetCoinWalletLogin directly, while the fixed ll_sendcoin tile
                        // opens SendCoin.
                        Intent sendcoin = new Intent(mContext, LetCoinWalletLogin.class);
                        startActivity(sendcoin);
                    } else if (menus.getId().equalsIgnoreCase("lp")) {

                        // "lp" starts the barcode scanner instead of opening an activity.
                        startScan();

                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Builds a scanner on the host activity using the back camera, autofocus, a beep and a center
     * tracker, then starts it; the scanned result arrives in the listener.
     */
    private void startScan() {
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(getActivity())
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        // The result is kept in barcodeResult, which onSaveInstanceState then
                        // saves.
                        barcodeResult = barcode;
                        String result = barcode.rawValue;
                        // Only raw values that contain the fixed marker text are passed to
                        // Transfers under the "result" extra; anything else just shows a toast.
                        if (result.contains("Everus")) {
                            Intent i = new Intent(mContext, Transfers.class);
                            i.putExtra("result", result);
                            startActivity(i);
                        } else {
                            Toast.makeText(mContext, "Please scan valid QR code.", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .build();


        materialBarcodeScanner.startScan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // barcodeResult may be null here, which is why the restore in onCreateView checks it.
        outState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles only request code 2, which is tied to the camera permission dialog below; other
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    };

                    // Denial or cancellation shows an error dialog with the no-camera-permission
                    // text, and its OK button only closes the dialog.
                    new AlertDialog.Builder(mContext)
                            .setTitle("Error")
                            .setMessage(R.string.no_camera_permission)
                            .setPositiveButton(android.R.string.ok, listener)
                            .show();
                } else {
                    // Once the permission is granted, the scan is started again.
                    startScan();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
