/*
 * Shows the logged-in user's coin wallet: the current balance, income and expense totals, and a
 * list of coin transactions, all read from ObjectBox boxes held by the application object. Each
 * summary card cycles its time window on tap through all time, this year, this month and this
 * week, and re-queries transactions newer than the window start. The order of the three draggable
 * cards and the expanded state of the transaction card are stored per user as CardPositions
 * records. Those records are read and applied in onCreate, and written back on back navigation and
 * on instance-state saves. Lifecycle changes and user actions are recorded as UiEvent entries and
 * posted through the application.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.adapters.TransactionAdapter;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CardPositions_;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction_;
import gr.valvorix.msa.goalmainapp.entities.FontAwesome;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.listeners.MyDragListener;
import gr.valvorix.msa.goalmainapp.listeners.MyLongClickListener;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoinsActivity extends AppCompatActivity {

    private TextView coins;
    private TextView income;
    private TextView expenses;

    private TextView incomeAllTime;
    private TextView incomeYear;
    private TextView incomeMonth;
    private TextView incomeWeek;
    /**
     * Index of the income time window, 0 to 3: all time, year, month, week. The click handler
     * advances it by one and wraps it, and displayIncome reads it to highlight the matching label.
     */
    private int incomePeriod;

    private TextView expensesAllTime;
    private TextView expensesYear;
    private TextView expensesMonth;
    private TextView expensesWeek;
    /**
     * Same 0 to 3 window index as incomePeriod, used for the expenses card.
     */
    private int expensesPeriod;

    private TextView listAllTime;
    private TextView listYear;
    private TextView listMonth;
    private TextView listWeek;
    /**
     * Same 0 to 3 window index, used for the transaction list.
     */
    private int listPeriod;

    private TextView rightCoins;
    private TextView downCoinsText;
    private LinearLayout downCoins;

    private CardView incomeCard;
    private CardView expensesCard;
    private CardView totalCard;

    private TextView noTransactions;
    private ListView transactionsList;
    private BaseAdapter transactionAdapter;
    Box<CoinTransaction> coinTransactionBox;

    /**
     * In-memory copies of this user's stored card positions. savePreferences and
     * onSaveInstanceState update matching entries here and append new ones, so each card id keeps
     * a single record during this activity.
     */
    private List<CardPositions> savedPositions;
    private Box<CardPositions> cardPositionsBox;
    /**
     * Whether the transaction list is expanded. It is loaded from the total card's stored record
     * in onCreate, flipped by the arrow click, and written back on that card's record whenever
     * positions are saved.
     */
    private boolean displayTransactionList=false;
    private TextView transationArrow;
    private LinearLayout coinsListLayout;
    private LinearLayout periodTransaction;

    private Button dismissButton;
    private Button helpButton;
    private LinearLayout helpLayout;

    private Box<UiEvent> uiEventBox;

    private static final String TAG = CoinsActivity.class.getSimpleName();


    /**
     * Logs a view event and decides whether the first-run help panel stays shown.
     */
    @Override
    public void onResume(){
        super.onResume();

        //ui analytics
        UiEvent newUiEvent = new UiEvent(new Date(), "Coins activity view");
        ((GoalApp) getApplication()).getUiEventBox().put(newUiEvent);
        // A one-element list is built because postUiEvent takes a list of events. The event is
        // also stored locally in the UiEvent box first.
        List<UiEvent> selEvents = new ArrayList<>();
        selEvents.add(newUiEvent);
        ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

        // isFirstLaunch returns false once the help was dismissed, and only then is the panel
        // hidden. On a first launch it also wires the two help buttons.
        if(!isFirstLaunch()){ helpLayout.setVisibility(View.GONE); }

    }


    /**
     * Logs a leaving event before calling super, using the same store-then-post pattern as
     * onResume.
     */
    @Override
    public void onPause() {

        //ui analytics
        UiEvent newUiEvent = new UiEvent(new Date(), "Coins activity not viewed");
        ((GoalApp) getApplication()).getUiEventBox().put(newUiEvent);
        List<UiEvent> selEvents = new ArrayList<>();
        selEvents.add(newUiEvent);
        ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

        super.onPause();

    }


    /**
     * Binds the views, fills every panel with all-time data, sets up the period-cycling and drag
     * listeners, then restores the saved card order and the expanded state. The restore must come
     * after the listeners and data are in place, because it only moves existing views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coins);
        this.setTitle(R.string.goal_coins);

        helpLayout = findViewById(R.id.coins_help_layout);
        helpButton = findViewById(R.id.coins_help_button);
        dismissButton = findViewById(R.id.coins_dismiss_button);
        uiEventBox = ((GoalApp) getApplication()).getUiEventBox();


        // Display the back home icon
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        coins = findViewById(R.id.coins_in_wallet);
        income = findViewById(R.id.coins_earned);
        expenses = findViewById(R.id.coins_spent);
        incomeAllTime = findViewById(R.id.income_all_time);
        incomeYear = findViewById(R.id.income_year);
        incomeMonth = findViewById(R.id.income_month);
        incomeWeek = findViewById(R.id.income_week);
        expensesAllTime = findViewById(R.id.expenses_all_time);
        expensesYear = findViewById(R.id.expenses_year);
        expensesMonth = findViewById(R.id.expenses_month);
        expensesWeek = findViewById(R.id.expenses_week);
        listAllTime = findViewById(R.id.list_all_time);
        listYear = findViewById(R.id.list_year);
        listMonth = findViewById(R.id.list_month);
        listWeek = findViewById(R.id.list_week);
        noTransactions = findViewById(R.id.no_transactions_list);
        transationArrow = findViewById(R.id.coin_transaction_arrow);
        downCoins = findViewById(R.id.down_coins);
        rightCoins = findViewById(R.id.right_coins);
        downCoinsText = findViewById(R.id.down_coins_text);
        incomeCard = findViewById(R.id.income_card);
        expensesCard = findViewById(R.id.expenses_card);
        coinsListLayout = findViewById(R.id.coins_list_layout);
        periodTransaction = findViewById(R.id.coin_period_transaction);
        totalCard = findViewById(R.id.total_coins_card);
        transactionsList =  findViewById(R.id.list_transactions);
        transationArrow = findViewById(R.id.coin_transaction_arrow);

        // Font awesome
        Typeface fontAwesomeFont = FontAwesome.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");  // font file in assets directory
        FontAwesome.markAsIconContainer(this.findViewById(R.id.coin_transaction_arrow), fontAwesomeFont);

        coinTransactionBox = ((GoalApp) this.getApplication()).getCoinTransactionBox();

        // The list sits inside a scrolling parent. On finger down the parent is told not to steal
        // the gesture, so the list can scroll itself, and on finger up the parent may intercept
        // again. The event is still passed to the list's own onTouchEvent, and true is returned to
        // consume it.
        transactionsList.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });

        // All three panels start on window 0, which matches the new Date(0) start passed to the
        // display calls below and the all-time label highlight.
        incomePeriod = 0;
        expensesPeriod = 0;
        listPeriod = 0;

        displayCoins();
        // Date(0) is the epoch, so the strict greater-than timestamp filter in the display methods
        // admits every transaction stamped after it.
        displayIncome(new Date(0));
        displayExpenses(new Date(0));
        displayList(new Date(0));
        
        incomeCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                UiEvent newUiEvent = new UiEvent(new Date(), "Coins activity: Change displayed income' period");
                ((GoalApp) getApplication()).getUiEventBox().put(newUiEvent);
                List<UiEvent> selEvents = new ArrayList<>();
                selEvents.add(newUiEvent);
                ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

                // The window cycles 0, 1, 2, 3 and back to 0. For example, a tap while on week (3)
                // makes it 4, which wraps to 0 and shows all-time income again.
                incomePeriod ++;
                if(incomePeriod==4) { incomePeriod = 0; }

                // Every value from 0 to 3 sets startDate in the switch below, so it is never
                // passed on as null.
                Date startDate = null;

                switch (incomePeriod){
                    case 0:
                        startDate = new Date(0);
                        break;
                    case 1:
                        startDate = Utils.beginningOfYear(new Date());
                        break;
                    case 2:
                        startDate = Utils.beginningOfMonth(new Date());
                        break;
                    case 3:
                        startDate = Utils.beginningOfWeek(new Date());
                        break;
                }

                displayIncome(startDate);


            }
        });

        // Long press starts a drag and the drag listener handles drops onto this card. The
        // resulting order is read from the parent's children when positions are saved.
        incomeCard.setOnLongClickListener(new MyLongClickListener());
        incomeCard.setOnDragListener(new MyDragListener());


        expensesCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                UiEvent newUiEvent = new UiEvent(new Date(), "Coins activity: Change displayed expenses' period");
                ((GoalApp) getApplication()).getUiEventBox().put(newUiEvent);
                List<UiEvent> selEvents = new ArrayList<>();
                selEvents.add(newUiEvent);
                ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

                // Same 0 to 3 cycle as the income card, kept separately so each card has its own
                // window.
                expensesPeriod ++;
                if(expensesPeriod==4) {expensesPeriod = 0; }

                Date startDate = null;

                switch (expensesPeriod){
                    case 0:
                        startDate = new Date(0);
                        break;
                    case 1:
                        startDate = Utils.beginningOfYear(new Date());
                        break;
                    case 2:
                        startDate = Utils.beginningOfMonth(new Date());
                        break;
                    case 3:
                        startDate = Utils.beginningOfWeek(new Date());
                        break;
                }

                displayExpenses(startDate);


            }
        });

        expensesCard.setOnLongClickListener(new MyLongClickListener());
        expensesCard.setOnDragListener(new MyDragListener());


        // The list's window is changed from its own header area, independent of the income and
        // expenses windows.
        periodTransaction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                UiEvent newUiEvent = new UiEvent(new Date(), "Coins activity: Change displayed coin transactions' period");
                ((GoalApp) getApplication()).getUiEventBox().put(newUiEvent);
                List<UiEvent> selEvents = new ArrayList<>();
                selEvents.add(newUiEvent);
                ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

                // Same 0 to 3 cycle. displayList then rebuilds the adapter for the new window.
                listPeriod ++;
                if(listPeriod==4) {listPeriod = 0; }

                Date startDate = null;

                switch (listPeriod){
                    case 0:
                        startDate = new Date(0);
                        break;
                    case 1:
                        startDate = Utils.beginningOfYear(new Date());
                        break;
                    case 2:
                        startDate = Utils.beginningOfMonth(new Date());
                        break;
                    case 3:
                        startDate = Utils.beginningOfWeek(new Date());
                        break;
                }

                displayList(startDate);


            }
        });

        totalCard.setOnLongClickListener(new MyLongClickListener());
        totalCard.setOnDragListener(new MyDragListener());


        // Card drag and drop initialization
        User user = ((GoalApp) getApplication()).getLoggedInUser();
        cardPositionsBox = ((GoalApp) getApplication()).getCardPositionsBox();
        savedPositions = new ArrayList<>();

        // Each query filters by the user's email and the card's view id, so a stored row matches
        // one card for one user. Only cards that have a stored record are collected.
        Query<CardPositions> queryTotal = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, totalCard.getId()).build();
        if(queryTotal.findFirst()!=null){
            savedPositions.add(queryTotal.findFirst());
        }

        Query<CardPositions> queryIncome = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, incomeCard.getId()).build();
        if(queryIncome.findFirst()!=null){
            savedPositions.add(queryIncome.findFirst());
        }

        Query<CardPositions> queryExpenses = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, expensesCard.getId()).build();
        if(queryExpenses.findFirst()!=null){
            savedPositions.add(queryExpenses.findFirst());
        }

        // Set when the stored positions cannot be applied cleanly. The layout's current order is
        // then written back over them.
        boolean rebuild = false;

        // With no stored records, as for a new user, the layout's default order is saved to create
        // them.
        if(savedPositions.isEmpty()){
            savePreferences();
        } else {
            ViewGroup parentView = (ViewGroup) incomeCard.getParent();
            int[] cardIds = new int[parentView.getChildCount()];
            // Stored rows are applied only when there is one record per child of the card
            // container. Each record's row is used as an index, so rows must fall between 0 and
            // the child count minus 1. For example, rows total=1, income=0, expenses=2 give
            // cardIds {incomeId, totalId, expensesId}.
            if (savedPositions.size()==parentView.getChildCount()) {
                for(CardPositions card : savedPositions) {
                    cardIds[card.getRow()] = card.getCardId();
                }
            } else {
                rebuild = true;
            }

            if(!rebuild) {
                View[] views = new View[parentView.getChildCount()];

                // Views are collected in stored-row order and detached from the parent. The loop
                // below re-adds them, so they end up as children in that order.
                for (int i = 0; i < cardIds.length; i++) {
                    views[i] = parentView.getChildAt(parentView.indexOfChild(findViewById(cardIds[i])));
                    parentView.removeView(findViewById(cardIds[i]));
                }

                for (int i = 0; i < views.length; i++) {
                    // If a slot was never filled (for example, two cards share a row), it keeps id
                    // 0 and finds no view. The other cards are still put back, and the rows are
                    // rebuilt from the current children.
                    if(views[i]==null){
                        rebuild = true;
                        continue;
                    }
                    parentView.addView(views[i]);
                }
            }

            if(rebuild){
                savePreferences();
            }
        }

        // This runs after the restore block, so a record created there by savePreferences is found
        // here too.
        CardPositions savedCard = cardPositionsBox.query().equal(CardPositions_.userId, user.getEmail()).equal(CardPositions_.cardId, totalCard.getId()).build().findFirst();
        displayTransactionList = savedCard.isExpanded();

        // The arrow glyph and the visibility of the list, the down and right markers and the
        // collapsed hint are set together. The two branches are mirror images and must stay in
        // step with the click handler below.
        if(displayTransactionList){
            transationArrow.setText("\uf106");
            coinsListLayout.setVisibility(View.VISIBLE);
            downCoins.setVisibility(View.VISIBLE);
            rightCoins.setVisibility(View.VISIBLE);
            downCoinsText.setVisibility(View.GONE);
            displayTransactionList = true;
        } else {
            transationArrow.setText("\uf107");
            coinsListLayout.setVisibility(View.GONE);
            downCoins.setVisibility(View.GONE);
            rightCoins.setVisibility(View.GONE);
            downCoinsText.setVisibility(View.VISIBLE);
            displayTransactionList = false;
        }

        // Toggles the list. Only the in-memory flag changes here; it reaches storage when
        // positions are next saved on back navigation or on an instance-state save.
        transationArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(displayTransactionList) {
                    UiEvent newUiEvent = new UiEvent(new Date(), "Coins activity: Collapse coin transactions card");
                    ((GoalApp) getApplication()).getUiEventBox().put(newUiEvent);
                    List<UiEvent> selEvents = new ArrayList<>();
                    selEvents.add(newUiEvent);
                    ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

                    transationArrow.setText("\uf107");
                    displayTransactionList = false;
                    coinsListLayout.setVisibility(View.GONE);
                    downCoins.setVisibility(View.GONE);
                    rightCoins.setVisibility(View.GONE);
                    downCoinsText.setVisibility(View.VISIBLE);
                } else{

                    UiEvent newUiEvent = new UiEvent(new Date(), "Coins activity: Expand coin transactions card");
                    ((GoalApp) getApplication()).getUiEventBox().put(newUiEvent);
                    List<UiEvent> selEvents = new ArrayList<>();
                    selEvents.add(newUiEvent);
                    ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

                    transationArrow.setText("\uf106");
                    displayTransactionList = true;
                    coinsListLayout.setVisibility(View.VISIBLE);
                    downCoins.setVisibility(View.VISIBLE);
                    rightCoins.setVisibility(View.VISIBLE);
                    downCoinsText.setVisibility(View.GONE);
                }

            }
        });


    }


    /**
     * Saves the current card order in two ways. The bundle gets the ids in child order for a
     * same-session restore. The box gets each card's row, plus the total card's expanded flag, so
     * the order survives later launches.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        ViewGroup parentView = (ViewGroup) incomeCard.getParent();
        // Child ids are read in on-screen order, so index i is the card's row. For example, after
        // dragging expenses to the top, cardIds[0] is the expenses card's id.
        int[] cardIds = new int[parentView.getChildCount()];

        for(int i=0; i < cardIds.length; i++) {
            cardIds[i] = parentView.getChildAt(i).getId();
        }

        savedInstance.putIntArray("cardIds", cardIds);


        // Same update-or-create logic as savePreferences. It matches by card id, sets the row and
        // writes each record; a card with no record gets a new one, which is also added to
        // savedPositions.
        for(int i=0; i < cardIds.length; i++) {

            boolean found = false;
            for(CardPositions card : savedPositions) {
                if(card.getCardId() == cardIds[i]){
                    card.setRow(i);
                    if(card.getCardId() == totalCard.getId()) {
                        card.setExpanded(displayTransactionList);
                    }
                    cardPositionsBox.put(card);
                    found = true;
                }
            }

            if(!found){
                CardPositions newCard = new CardPositions(user.getEmail(), parentView.getChildAt(i).getId());
                newCard.setRow(i);
                if(newCard.getCardId() == totalCard.getId()) {
                    newCard.setExpanded(displayTransactionList);
                }
                savedPositions.add(newCard);
                cardPositionsBox.put(newCard);
            }

        }


    }


    /**
     * Reorders the cards to the id order saved in the bundle before the framework restores the
     * view states. Each card is detached in turn and then re-added in that sequence.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstance) {
        int[] cardIds = savedInstance.getIntArray("cardIds");

        ViewGroup parentView = (ViewGroup) incomeCard.getParent();
        View[] views = new View[parentView.getChildCount()];

        for(int i=0; i < cardIds.length; i++) {
            views[i] = parentView.getChildAt(parentView.indexOfChild(findViewById(cardIds[i])));
            parentView.removeView(findViewById(cardIds[i]));
        }

        for(int i=0; i < views.length; i++) {
            parentView.addView(views[i]);
        }

        super.onRestoreInstanceState(savedInstance);
    }


    /**
     * Writes the current child order of the card container to the box for the logged-in user. Each
     * child at index i updates a matching record's row, or gets a new record with row i. The
     * expanded flag is written only on the total card's record.
     */
    public void savePreferences() {

        User user = ((GoalApp) getApplication()).getLoggedInUser();

        ViewGroup parentView = (ViewGroup) totalCard.getParent();

        for(int i=0; i < parentView.getChildCount(); i++) {

            boolean found = false;
            for(CardPositions card : savedPositions) {
                // Matching is by view id, and only cards currently in the container are written.
                // Records for ids not present stay unchanged.
                if(card.getCardId() == parentView.getChildAt(i).getId()){
                    card.setRow(i);
                    if(card.getCardId() == totalCard.getId()) {
                        card.setExpanded(displayTransactionList);
                    }
                    cardPositionsBox.put(card);
                    found = true;
                }
            }

            if(!found){
                CardPositions newCard = new CardPositions(user.getEmail(), parentView.getChildAt(i).getId());
                newCard.setRow(i);
                if(newCard.getCardId() == totalCard.getId()) {
                    newCard.setExpanded(displayTransactionList);
                }
                savedPositions.add(newCard);
                cardPositionsBox.put(newCard);
            }

        }

    }

    /**
     * Up navigation goes through onBackPressed so the card order is saved the same way on either
     * path.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed(){

        // The order is saved before super finishes the activity, while the views are still
        // attached to the parent.
        savePreferences();

        super.onBackPressed();
    }


    /**
     * Reads the first-launch flag, which defaults to true when unset. Only while it is true are
     * the help buttons wired.
     */
    private boolean isFirstLaunch(){

        boolean isFirstStart;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        isFirstStart = sp.getBoolean("first_coins_launch", true);
        if (isFirstStart) {

            // The editor is created now but only written when dismiss is tapped, so the help keeps
            // showing on later resumes until it is dismissed.
            final SharedPreferences.Editor e = sp.edit();

            dismissButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Storing false makes later isFirstLaunch calls return false, so onResume
                    // hides the help from then on.
                    e.putBoolean("first_coins_launch", false);
                    e.apply();

                    UiEvent newUiEvent = new UiEvent(new Date(), "Disabled coins view help");
                    uiEventBox.put(newUiEvent);
                    List<UiEvent> selEvents = new ArrayList<>();
                    selEvents.add(newUiEvent);
                    ((GoalApp) getApplication()).postUiEvent(selEvents, TAG);

                    helpLayout.setVisibility(View.GONE);
                }
            });

            // This button only hides the panel for now and stores nothing, so the panel returns on
            // the next launch.
            helpButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    helpLayout.setVisibility(View.GONE);
                }
            });

        }
        return isFirstStart;
    }


    /**
     * The balance is rounded to a whole number and printed with the locale's grouping separator,
     * so 12345.6 shows as "12,346" in an English locale.
     */
    private void displayCoins() {

        User user = ((GoalApp) this.getApplication()).getLoggedInUser();

        coins.setText(String.format(Locale.getDefault(), "%,d", Math.round(user.getCoins())));
    }


    /**
     * Sums positive amounts stamped strictly after startingDate. For example, transactions of +50,
     * +30.4 and -20 give 80.4, shown as 80. Zero amounts fail the greater-than-0 filter and are
     * left out.
     */
    private void displayIncome(Date startingDate) {

        QueryBuilder<CoinTransaction> qb = coinTransactionBox.query().greater(CoinTransaction_.timestamp, startingDate);
        List<CoinTransaction> transactions = qb.greater(CoinTransaction_.amount, 0.0).build().find();

        double sum = 0.0;

        for (CoinTransaction coinTransaction:transactions) {
            sum += coinTransaction.getAmount();
        }

        income.setText(String.format(Locale.getDefault(), "%,d", Math.round(sum)));

        // Each case highlights the chosen window and resets only the previous one in the 0, 1, 2,
        // 3 cycle. The cycle wraps, so week (3) is reset when it returns to all time (0). A call
        // that skips a step would leave two labels highlighted.
        switch (incomePeriod) {

            case 0:
                incomeAllTime.setTextSize(20);
                incomeAllTime.setTextColor(getResources().getColor(R.color.active_option));
                incomeWeek.setTextSize(14);
                incomeWeek.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 1:
                incomeYear.setTextSize(20);
                incomeYear.setTextColor(getResources().getColor(R.color.active_option));
                incomeAllTime.setTextSize(14);
                incomeAllTime.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 2:
                incomeMonth.setTextSize(20);
                incomeMonth.setTextColor(getResources().getColor(R.color.active_option));
                incomeYear.setTextSize(14);
                incomeYear.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 3:
                incomeWeek.setTextSize(20);
                incomeWeek.setTextColor(getResources().getColor(R.color.active_option));
                incomeMonth.setTextSize(14);
                incomeMonth.setTextColor(getResources().getColor(R.color.other_options));
                break;

        }

    }


    /**
     * Sums negative amounts after startingDate and shows their size. For example, -20 and -5.6
     * give -25.6, which is negated to 25.6 and shown as 26.
     */
    private void displayExpenses(Date startingDate) {


        QueryBuilder<CoinTransaction> qb = coinTransactionBox.query().greater(CoinTransaction_.timestamp, startingDate);
        List<CoinTransaction> transactions = qb.less(CoinTransaction_.amount, 0.0).build().find();

        double sum = 0.0;

        for (CoinTransaction coinTransaction:transactions) {
            sum += coinTransaction.getAmount();
        }

        // The sum can only be zero or negative here, so this yields the absolute value. An empty
        // result stays 0.
        if(sum<0) { sum = -sum; }


        expenses.setText(String.format(Locale.getDefault(), "%,d", Math.round(sum)));

        // Same one-step highlight shift as displayIncome, driven by expensesPeriod.
        switch (expensesPeriod) {

            case 0:
                expensesAllTime.setTextSize(20);
                expensesAllTime.setTextColor(getResources().getColor(R.color.active_option));
                expensesWeek.setTextSize(14);
                expensesWeek.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 1:
                expensesYear.setTextSize(20);
                expensesYear.setTextColor(getResources().getColor(R.color.active_option));
                expensesAllTime.setTextSize(14);
                expensesAllTime.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 2:
                expensesMonth.setTextSize(20);
                expensesMonth.setTextColor(getResources().getColor(R.color.active_option));
                expensesYear.setTextSize(14);
                expensesYear.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 3:
                expensesWeek.setTextSize(20);
                expensesWeek.setTextColor(getResources().getColor(R.color.active_option));
                expensesMonth.setTextSize(14);
                expensesMonth.setTextColor(getResources().getColor(R.color.other_options));
                break;

        }

    }


    /**
     * Lists every transaction after startingDate, newest first. When there are none, the list is
     * swapped for the empty-state text.
     */
    private void displayList(Date startingDate){

        QueryBuilder<CoinTransaction> qb = coinTransactionBox.query().greater(CoinTransaction_.timestamp, startingDate);
        List<CoinTransaction> transactions = qb.orderDesc(CoinTransaction_.timestamp).build().find();

        if(transactions.size()==0){
            noTransactions.setVisibility(View.VISIBLE);
            transactionsList.setVisibility(View.GONE);
        } else {
            transactionsList.setVisibility(View.VISIBLE);
            noTransactions.setVisibility(View.GONE);
        }

        // A new adapter is built on every call, so the list holds only the current window's rows.
        // The list is then sized through the Utils helper after its new items are set.
        transactionAdapter = new TransactionAdapter(this, transactions);
        transactionsList.setAdapter(transactionAdapter);
        Utils.setListViewHeightBasedOnChildren(transactionsList, 3);

        // Same one-step highlight shift as displayIncome, driven by listPeriod.
        switch (listPeriod) {

            case 0:
                listAllTime.setTextSize(20);
                listAllTime.setTextColor(getResources().getColor(R.color.active_option));
                listWeek.setTextSize(14);
                listWeek.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 1:
                listYear.setTextSize(20);
                listYear.setTextColor(getResources().getColor(R.color.active_option));
                listAllTime.setTextSize(14);
                listAllTime.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 2:
                listMonth.setTextSize(20);
                listMonth.setTextColor(getResources().getColor(R.color.active_option));
                listYear.setTextSize(14);
                listYear.setTextColor(getResources().getColor(R.color.other_options));
                break;
            case 3:
                listWeek.setTextSize(20);
                listWeek.setTextColor(getResources().getColor(R.color.active_option));
                listMonth.setTextSize(14);
                listMonth.setTextColor(getResources().getColor(R.color.other_options));
                break;

        }

    }

}
