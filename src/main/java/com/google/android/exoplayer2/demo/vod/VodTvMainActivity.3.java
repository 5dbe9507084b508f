package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.AboutActivity;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.activitys.SettingMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.liveTv.LivePlayerClassic;
import com.google.android.exoplayer2.demo.liveTv.radioPlayerClass;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import com.google.android.exoplayer2.demo.portal.portalSetActivity;
import com.google.android.exoplayer2.demo.record.MainActivity;
import com.google.android.exoplayer2.demo.vod.adapter.RecyclerAdapterHome;
import com.google.android.exoplayer2.demo.vod.adapter.groupListAdapter;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewHome;
import com.google.android.exoplayer2.ui.PlayerView;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick, ConstantUtil {
	private RecyclerViewHome mRecyclerView;// 视频列表
	private RecyclerAdapterHome RecyclerListAdapter;// Recycler Adapter
	private StaggeredGridLayoutManager mLayoutManager;// 列表布局管理器
	private groupListAdapter groupListAdapter;// 频道分类适配器
	private Context mContext;
	private TextView vodGroupNameTextView;
	private boolean isSearchTextDisplay = false;
	private String searchFirstLetterValue = "";
	private String searchGenreValue = "";
	private String searchYearValue = "";
	private String searchSortedValue = "added";
	private String searchTextValue = "";
	private String[] searchFirstLetter = new String[] { "All", "A", "B", "C",
			"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private String[] searchGenre = new String[] { "All", "Action",
			"Action Comedy Drama", "Action Drama Comedy", "Sport", "Food",
			"Family", "Crime", "History", "Detective", "Horror", "Documentary",
			"Adventure", "Animation", "Biography", "War", "Children", "Comedy",
			"Adult" };
	/**
	 * This array runs parallel to searchGenre, so the same index gives both the label and its
	 * value. Both hold 19 entries, and "All" maps to "". Keep them the same length and order.
	 */
	private String[] searchGenreValueArr = new String[] { "", "83", "108",
			"109", "173", "285", "86", "153", "205", "225", "127", "105", "81",
			"95", "144", "147", "100", "110", "150" };
	private String[] searchYear = new String[] { "All", "9696", "2562", "2025",
			"2022", "2021", "2020", "2019", "2018", "2017", "2016", "2015",
			"2014", "2013", "2012", "2011", "2010", "2009", "2008", "2007",
			"2006", "2005", "2004", "2003", "2002", "2001", "2000" };
	private String[] searchSorted = new String[] { "by addtime", "by rating",
			"title", "rating", "hd only", "not ended" };
	private String[] SortPSD = new String[] { "Default", "Newly Added", "A-Z",
			"Z-A" };

	/**
	 * This holds one of the four page-state values below. Message 3 is posted after it is set.
	 */
	private int loadingPageState = 1;
	private int isGroupLoadingPage = 1;
	private int isSearchAllLoadingPage = 2;
	private int isFavoriteLoadingPage = 4;
	private int isHistoryLoadingPage = 5;
	/**
	 * Both locked positions are compared against the clicked group index. When one matches and the
	 * adult PIN switch is on, the group opens through the PIN dialog instead of loading directly.
	 */
	private int sIndex = 0, lockedGroupPosition = 300, lockedGroupPosition2 = 300;
	private boolean adultFlag = false;

	private List<vodItem> adapterData = new ArrayList<>();
	private List<vodGroup> allVodData = new ArrayList<>();

	private boolean isCancelLoadingGroupX = false;

	private class getMovieGenresRunnableV3 implements Runnable {
		public getMovieGenresRunnableV3() {
		}

		@Override
		public void run() {
			try {
				getMovieGenresV3();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 20 is handled. A result of 100 copies the "respond" extra into the
		// search field and runs a search-all load, and any other result posts message 9. With a
		// null intent, the 100 path throws and the exception is swallowed.
		switch (requestCode) {
			case 20:
				try {
					if (resultCode == 100) {
						String sResult = data.getStringExtra("respond");
						EditText SearchTextEditText = (EditText) findViewById(R.id.SearchText);
						SearchTextEditText.setText(sResult);
						loadingPageState = isSearchAllLoadingPage;
						handler.sendEmptyMessage(3);
					} else
						handler.sendEmptyMessage(9);
				} catch (Exception e) {
				}
				break;
		}
	}

	private class MyOnScrollListener extends RecyclerView.OnScrollListener {
		public MyOnScrollListener() {
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	}

	private class MyOnItemClickListener implements RecyclerViewHome.CustomAdapter.OnItemClickListener {
		@Override
		public void onItemClick(View view, int position) {
			// The position is stored before any message is posted. A typeVod outside 6..10 posts
			// nothing.
			cPosition = position;
			if (Xtv.typeVod == 7) {
				handler.sendEmptyMessage(15);
			} else if (Xtv.typeVod == 8) {
				handler.sendEmptyMessage(16);
			} else if (Xtv.typeVod == 9) {
				handler.sendEmptyMessage(17);
			} else if (Xtv.typeVod == 10) {
				handler.sendEmptyMessage(18);
			} else if (Xtv.typeVod == 6) {
				handler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onItemLongClick(View view, int position) {

		}
	}

	/**
	 * This restores the field-initializer defaults, with sort back to "added", and resets the
	 * button labels. If the buttons are still unassigned, the exception is only printed.
	 */
	private void resetSearchVal() {
		try {
			searchFirstLetterValue = "";
			searchGenreValue = "";
			searchYearValue = "";
			searchSortedValue = "added";
			searchTextValue = "";

			AbcButton.setText(getString(R.string.first_letter_init));
			GenreButton.setText(getString(R.string.genre_init));
			YearButton.setText(getString(R.string.year_init));
			SortedButton.setText(getString(R.string.sorted_init));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each step has its own try, so a failure adding favorites or history does not skip the copy.
	 */
	private void makeAdapterData(int sIndex) {
		try {
			addFavData(sIndex);
		} catch (Exception e) {
		}
		try {
			addHistoryData(sIndex);
		} catch (Exception e) {
		}
		try {
			// The list is cleared and refilled rather than replaced, because the adapter holds
			// this same list instance. An out-of-range index leaves it empty, since the clear runs
			// before get throws.
			adapterData.clear();
			adapterData.addAll(allVodData.get(sIndex).item);
		} catch (Exception e) {
		}
	}

	private void requestFocus(int sIndex) {
		// getChildAt counts attached child views, not adapter positions. The code therefore falls
		// back to findViewByPosition, and then to the RecyclerView itself.
		View focusedView = mRecyclerView.getChildAt(sIndex);
		StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
		if (focusedView != null) {
			focusedView.requestFocus();
		} else {
			if (manager.findViewByPosition(sIndex) != null) {
				manager.findViewByPosition(sIndex).requestFocus();
			} else {
				mRecyclerView.requestFocus();
			}

		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Calligraphy has to wrap the base context here, before any layout is inflated.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private void initRecyclerListView() {
		try {
			mRecyclerView = (RecyclerViewHome) findViewById(R.id.id_recycler_view);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			// The grid is 8 columns, scrolling vertically.
			mLayoutManager = new StaggeredGridLayoutManager(8,
					StaggeredGridLayoutManager.VERTICAL);
			mLayoutManager.setAutoMeasureEnabled(true);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setOnScrollListener(new MyOnScrollListener());
			RecyclerListAdapter = new RecyclerAdapterHome(this, adapterData);
			mRecyclerView.setAdapter(RecyclerListAdapter);
			RecyclerListAdapter.setOnItemClickListener(new MyOnItemClickListener());
		} catch (Exception e) {
		}
	}

	private ListView vodProgramGroup;

	private Button SearchButton;
	private Button CleanHistoryButton;
	private Button AbcButton;
	private Button GenreButton;
	private Button YearButton;
	private Button SortedButton;
	private Button SortedPsdButton;

	public static VodTvMainActivity instance;

	private void initGroupView() {
		vodProgramGroup = (ListView) findViewById(R.id.ListVodGroup);
		groupListAdapter = new groupListAdapter(allVodData, this, sIndex);
		vodProgramGroup.setAdapter(groupListAdapter);
		// This requires allVodData to be non-empty, because nothing here catches the exception
		// from get(0).
		vodGroupNameTextView.setText(allVodData.get(0).name);
		vodProgramGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long id) {
				// Scrolling over 300 ms keeps the selected group at the getCenterY offset.
				vodProgramGroup.smoothScrollToPositionFromTop(position,
						(int) getCenterY(), 300);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// The lambda's sIndex shadows the field. The field is updated only on the unlocked path,
		// while the locked path hands the index to channelLockDialog.
		vodProgramGroup.setOnItemClickListener((parent, view, sIndex, id) -> {
			if (Xtv.typeVod == 9 || Xtv.typeVod == 10) {
				// Only types 9 and 10 show the saved sort choice, and other types show "Default".
				SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[Xtv.cPositionSort]);
			} else {
				SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[0]);
			}
			isCancelLoadingGroupX = false;
			adultFlag = false;
			groupListAdapter.setIndex(sIndex);
			groupListAdapter.notifyDataSetChanged();
			if (Xtv.serverVersion.equals("stalker_v3")) {
				GenreButton.setText(" Genre: " + searchGenre[0]);
				searchGenreValue = searchGenreValueArr[0];
			}
			loadingPageState = isGroupLoadingPage;
			// Favorite and History are recognized only when both id and name match, ignoring case.
			// Otherwise the page stays a plain group load.
			if (allVodData.get(sIndex).id.equalsIgnoreCase("Favorite")
					&& allVodData.get(sIndex).name.equalsIgnoreCase("Favorite")) {
				loadingPageState = isFavoriteLoadingPage;
			}
			if (allVodData.get(sIndex).id.equalsIgnoreCase("History")
					&& allVodData.get(sIndex).name.equalsIgnoreCase("History")) {
				loadingPageState = isHistoryLoadingPage;
				clearHistoryButtonDisplay(true);
			} else {
				clearHistoryButtonDisplay(false);
			}
			ProgramGroupSw(false);
			vodGroupNameTextView.setText(allVodData.get(sIndex).name);
			// Filters are cleared so that the previous group's search values do not carry over
			// into this load.
			resetSearchVal();
			if ((lockedGroupPosition == sIndex || lockedGroupPosition2 == sIndex)
					&& MenuMainActivity.app.readAdultPinSw()) {
				adultFlag = false;
				channelLockDialog(getString(R.string.enter_pin), true, sIndex);
			} else {
				this.sIndex = sIndex;
				handler.sendEmptyMessage(3);
			}
			// The grid returns to the top even when the PIN dialog is shown.
			mRecyclerView.scrollToPosition(0);
		});
		handler.sendEmptyMessage(6);
	}

	private void initOpenOneGroup(int sIndex, int loadingPageState) {
		try {
			this.sIndex = sIndex;
			groupListAdapter.setIndex(sIndex);
			groupListAdapter.notifyDataSetChanged();
			this.loadingPageState = loadingPageState;
			vodGroupNameTextView.setText(allVodData.get(sIndex).name);
			ProgramGroupSw(false);
			handler.sendEmptyMessage(3);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PlayerView.UseController = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_vod_series_activity_main);
		mContext = this;
		// ================================ Init Recycle View
		initRecyclerListView();
		instance = this;
		// The activity is stored in the static instance field and added to Xtv.mActivityList.
		Xtv.mActivityList.add(instance);
		menuView = new menuCommonView(this);
		menuView.init(Xtv.menuListItems, Xtv.menuListItems2).setListener(this);
		SearchButton = (Button) findViewById(R.id.SearchButton);
		CleanHistoryButton = (Button) findViewById(R.id.CleanHistoryButton);
		AbcButton = (Button) findViewById(R.id.AbcButton);
		GenreButton = (Button) findViewById(R.id.GenreButton);
		YearButton = (Button) findViewById(R.id.YearButton);
		SortedButton = (Button) findViewById(R.id.SortedButton);
		vodGroupNameTextView = (TextView) findViewById(R.id.vodGroupName);
		SearchButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		CleanHistoryButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		AbcButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		YearButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		SortedButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		vodGroupNameTextView.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoLightPath));
		SearchButton.setOnClickListener(new View.OnClickListener() {
			// These fields are initialized before the initializer block below, in textual order.
			// Because of that, the Enter-key listener is wired once, when SearchButton's listener
			// is created.
			EditText SearchTextEditText = (EditText) findViewById(R.id.SearchText);
			View SearchGroupView = findViewById(R.id.SearchGroupView);
			{
				SearchTextEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
				SearchTextEditText.setOnKeyListener((v, keyCode, event) -> {
					// Reacting only to ACTION_DOWN makes one press start one search. Returning
					// true consumes the key.
					if (KeyEvent.KEYCODE_ENTER == keyCode
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						try {
							loadingPageState = isSearchAllLoadingPage;
							handler.sendEmptyMessage(3);
							hideInput();
							SearchTextEditText.setVisibility(View.INVISIBLE);
							SearchGroupView.setVisibility(View.VISIBLE);
							isSearchTextDisplay = false;
						} catch (Exception e) {
						}
						return true;
					}
					return false;
				});
			}

			@Override
			public void onClick(View v) {
				try {
					if (isSearchTextDisplay) {
						searchTextDisplay(false);
					} else {
						searchTextDisplay(true);
					}
				} catch (Exception e) {
				}
			}
		});
		CleanHistoryButton.setOnClickListener(v -> {
			try {
				cleanHistoryDialog(getString(R.string.info_title_clean_history),
						getString(R.string.info_clean_history_contents));
			} catch (Exception e) {
			}
		});
		AbcButton.setOnClickListener(v -> {
			try {
				searchFirstLetterListDialog(mContext, getString(R.string.first_letter_),
						searchFirstLetter);
			} catch (Exception e) {
			}
		});
		GenreButton.setOnClickListener(v -> {
			try {
				if (Xtv.serverVersion.equals("stalker_v3")) {
					searchGenreListDialogV3(mContext, getString(R.string.genre_),
							searchGenre);
				} else {
					searchGenreListDialog(mContext, getString(R.string.genre_),
							searchGenre);
				}
			} catch (Exception e) {
			}
		});
		YearButton.setOnClickListener(v -> {
			try {
				searchYearListDialog(mContext, getString(R.string.year_), searchYear);
			} catch (Exception e) {
			}
		});
		SortedButton.setOnClickListener(v -> {
			try {
				searchSortedListDialog(mContext, getString(R.string.sorted_), searchSorted);
			} catch (Exception e) {
			}
		});
		SortedPsdButton = (Button) findViewById(R.id.SortedPsdButton);
		SortedPsdButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		SortedPsdButton.setOnClickListener(v -> {
			try {
				searchSortPsdListDialog(mContext, getString(R.string.sorted_), SortPSD);
			} catch (Exception e) {
			}
		});
		// The saved sort index is read before it is used to index SortPSD.
		Xtv.cPositionSort = MenuMainActivity.app.readSelectSort();
		if (Xtv.typeVod == 10 || Xtv.typeVod == 9) {
			SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[Xtv.cPositionSort]);
		}

		// For stalker_v3, the letter, year and sort filters are hidden, and genres are fetched on
		// the shared executor at low priority.
		if (Xtv.serverVersion.equals("stalker_v3")) {
			AbcButton.setVisibility(View.GONE);
			YearButton.setVisibility(View.GONE);
			SortedButton.setVisibility(View.GONE);
			MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.LOW, new getMovieGenresRunnableV3()));
		}
		// Message 1 is posted last, after every view field above has been assigned. Refresh posts
		// the same message.
		handler.sendEmptyMessage(1);
	}

	menuCommonView menuView;

	@Override
	protected void onResume() {
		// The menu is rebuilt on every resume from the current selection.
		setMenuListData(Xtv.menuItemSelection);
		menuView.init(Xtv.menuListItems, Xtv.menuListItems2).setListener(this);
		super.onResume();
	}

	@Override
	public void onMenuListGroupClick(List<Xtv.menuListItem> base,
									 View view, int selectDisplay) {
		// 0 live tv, 1 vod, 2 tv series, 3 radio, 4 refresh, 5 recordings
		int flag = -1;
		// A name not listed here leaves flag at -1, so nothing happens.
		switch (base.get(selectDisplay).itemName) {
			case "Live TV":
				flag = 0;
				break;
			case "Radio":
				flag = 3;
				break;
			case "VOD":
				flag = 1;
				break;
			case "TV Series":
				flag = 2;
				break;
			case "Refresh":
				flag = 4;
				break;
			case "Recordings":
				flag = 5;
				break;
		}

		switch (flag) {
			case 0:
				finish();
				Xtv.tvType = 1;
				Xtv.isJumpToPosition = false;
				startActivity(new Intent(this, LivePlayerClassic.class));
				break;
			case 3:
				finish();
				Xtv.isJumpToPosition = false;
				Xtv.tvType = 0;
				startActivity(new Intent(this,
						radioPlayerClass.class));
				break;
			case 1:
				// Choosing VOD while in series mode (tvType 3) restarts this activity as VOD. A
				// password login picks 9, server type 1 picks 6, and anything else picks 7.
				// Otherwise only the menu display is toggled.
				if (Xtv.tvType == 3) {
					finish();
					Xtv.tvType = 2;
					if (Xtv.isLoginWithPassWord)
						Xtv.typeVod = 9;
					else if (Xtv.serverType == 1)
						Xtv.typeVod = 6;
					else
						Xtv.typeVod = 7;
					startActivity(new Intent(this, VodTvMainActivity.class));
				} else {
					menuView.menuDisplay();
				}
				break;
			case 2:
				// Choosing TV Series mirrors the VOD case, giving 10, 6 or 8.
				if (Xtv.tvType == 2) {
					finish();
					Xtv.tvType = 3;
					if (Xtv.isLoginWithPassWord)
						Xtv.typeVod = 10;
					else if (Xtv.serverType == 1)
						Xtv.typeVod = 6;
					else
						Xtv.typeVod = 8;
					startActivity(new Intent(this, VodTvMainActivity.class));
				} else {
					menuView.menuDisplay();
				}
				break;
			case 4:
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(this, "****** refreshing ******", 1).show();
				handler.sendEmptyMessage(1);
				break;
			case 5:
				finish();
				Xtv.isJumpToPosition = false;
				startActivity(new Intent(this, MainActivity.class));
				break;
		}
	}

	@Override
	public void onMenuListGroupClick2(List<Xtv.menuListItem> base,
									  View view, int selectDisplay) {
		// 0 connections, 1 settings, 2 about, 3 exit
		int flag2 = -1;
		switch (base.get(selectDisplay).itemName) {
			case "Exit":
				flag2 = 3;
				break;
			case "Connections":
				flag2 = 0;
				break;
			case "Settings":
				flag2 = 1;
				break;
			case "About":
				flag2 = 2;
				break;
		}

		switch (flag2) {
			case 0:
				// Connections and Settings are gated by the menu PIN switch. Connections finishes
				// this activity, while Settings leaves it on the stack.
				if (MenuMainActivity.app.readMenuPinSw()) {
					menuLockDialog(getString(R.string.enter_pin), 0);
				} else {
					finish();
					startActivity(new Intent(this, portalSetActivity.class));
				}
				break;
			case 1:
				if (MenuMainActivity.app.readMenuPinSw()) {
					menuLockDialog(getString(R.string.enter_pin), 1);
				} else {
					startActivity(new Intent(this, SettingMainActivity.class));
				}
				break;
			case 2:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case 3:
				MenuMainActivity.app.closeApp(true);
				break;
		}
	}
}
