/*
 * Builds a dish-ordering dialog with three parts: a column of super-type buttons, a column of type
 * buttons for the selected super type, and a ViewPager of dish pages under a header and a footer.
 * The data fields pages, pageDishes, superTypes, typesBySuperType and pageByType are read here but
 * never assigned in this class. populateDishes builds the super-type column and calls
 * applyCategory, which marks the current super type and calls populateItems to rebuild the type
 * column and, if asked, move the pager. getPage builds one DishListView per page and caches it
 * under pageLock, and loadPages clears that cache and builds every page again. updateLabels reads
 * ordered quantities from the local XiaoFeiCaiPing table and pushes them to the visible pages and
 * the category views.
 */
package com.bralarel.apad.food2;

import android.graphics.Color;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.bill2.TableInfo;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.food.DishListView;
import com.bralarel.apad.food.DetailListLayout;
import com.bralarel.apad.food.DoubleGridLayout;
import com.bralarel.apad.food.FeatureLayout;
import com.bralarel.apad.food.FoodDetailItem;
import com.bralarel.apad.food.FoodPageView;
import com.bralarel.apad.food.NineGridLayout;
import com.bralarel.apad.food.PairLayout;
import com.bralarel.apad.food.QuadLayout;
import com.bralarel.apad.food.SingleItemLayout;
import com.bralarel.apad.food.SingleLayout;
import com.bralarel.apad.food.SixItemGridLayout;
import com.bralarel.apad.food.SixItemLayout;
import com.bralarel.apad.food.SummaryLayout;
import com.bralarel.apad.food.SuperTypeView;
import com.bralarel.apad.food.ThreeItemLayout;
import com.bralarel.apad.food.TripleGridLayout;
import com.bralarel.apad.food.TypeView;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class FoodOrderDialog extends BaseDialog {
   private LinearLayout typeLayout;
   List pages;
   Map pageDishes;
   Map dataByKey;
   ViewPager pager;
   TextView pageLabel;
   private BackgroundTextButton backButton;
   private BackgroundTextButton billButton;
   private TextView superTypeTitle;
   private TextView typeTitle;
   List superTypes;
   Map itemsById;
   ParamList currentSuperType;
   private LinearLayout superTypeLayout;
   Map typesBySuperType;
   Map rowsByKey;
   ParamList currentType;
   /**
    * Set only through setRunning and read only through isRunning, both under runningLock. It is
    * true from onStart until onStop.
    */
   private Boolean running = false;
   private Object runningLock = new Object();
   private List superTypeViews = new Vector<>();
   private List typeViews = new Vector<>();
   /**
    * Maps a type id to the index of the page that holds that type. populateItems uses it to jump
    * the pager when a type is chosen.
    */
   Map pageByType = new HashMap<>();
   Map indexByKey = new HashMap<>();
   /**
    * Zero-based index of the page the pager shows. The page label displays it plus one.
    */
   Integer currentPage = 0;
   /**
    * Maps a page index to its built DishListView. Access is guarded by pageLock, together with
    * loadedPages, which records indexes in the order they were built.
    */
   private Map pageViews = new LinkedHashMap<>();
   private List loadedPages = new Vector<>();
   private Object pageLock = new Object();
   private TableInfo billDialog;

   public FoodOrderDialog(Context context) {
      super(context);
      // The thread is started once per dialog instance, from the constructor, before billDialog is
      // assigned.
      new PollThread(this, (byte) 0).start();
      // A bill dialog is built here so getDataManager never returns null; setDataManager can replace
      // it later.
      billDialog = new TableInfo(getContext());
      billDialog.setDismissListener(this);
   }

   // Builds the page view on first use; an already built page only gets its ordered quantities refreshed.
   DishListView getPage(int index) {
      DishListView created = null;
      DishListView page;
      // Lookup, build and cache happen under one lock, so two callers asking for the same index
      // cannot both build and store a view for it.
      synchronized (pageLock) {
         page = (DishListView) pageViews.get(index);
         if (page == null) {
            // An index past the end of pages returns null and caches nothing, so a later call for
            // that index tries again.
            if (index >= pages.size()) {
               page = null;
            } else {
               ParamList pageRow = (ParamList) pages.get(index);
               Integer pageId = pageRow.getInteger(0);
               String layoutType = pageRow.getString(3);
               Context context = getContext();
               // The layout code in column 3 of the page row chooses the view class. An unmatched
               // code leaves created null, so nothing is cached and null is returned, and the next
               // call retries.
               if ("YG".equals(layoutType)) {
                  created = new SingleItemLayout(context);
               } else if ("EG".equals(layoutType)) {
                  created = new PairLayout(context);
               } else if ("YGDT".equals(layoutType)) {
                  created = new FoodPageView(context);
               } else if ("SGPJ".equals(layoutType)) {
                  created = new ThreeItemLayout(context);
               } else if ("SGDTS".equals(layoutType)) {
                  created = new FeatureLayout(context);
               } else if ("SGDTX".equals(layoutType)) {
                  created = new SummaryLayout(context);
               } else if ("SG".equals(layoutType)) {
                  created = new QuadLayout(context);
               } else if ("LG".equals(layoutType)) {
                  created = new DoubleGridLayout(context);
               } else if ("JGHT".equals(layoutType)) {
                  created = new TripleGridLayout(context);
               } else if ("JGST".equals(layoutType)) {
                  created = new NineGridLayout(context);
               } else if ("WLBYTS".equals(layoutType)) {
                  created = new SixItemLayout(context);
               } else if ("WLBYTX".equals(layoutType)) {
                  created = new SixItemGridLayout(context);
               } else if ("JLB".equals(layoutType)) {
                  created = new DetailListLayout(context);
               } else if ("GG".equals(layoutType)) {
                  created = new SingleLayout(context);
               } else if ("BIG_PIC".equals(layoutType)) {
                  created = new FoodDetailItem(context);
               }
               if (created != null) {
                  // The dish list comes from pageDishes keyed by the page id in column 0, not by
                  // the page index.
                  created.setDishList((List) pageDishes.get(pageId));
                  created.setScreen(this);
                  created.loadItems();
                  // Only a view that was built and loaded is cached, so the next call takes the
                  // else branch and only refreshes quantities.
                  pageViews.put(index, created);
                  loadedPages.add(Integer.valueOf(index));
               }
               page = created;
            }
         } else {
            // Quantities are keyed by the dish id read as a string, so updateQuantities must look
            // them up by string keys.
            Map counts = new HashMap<>();
            // A cached page gets the whole quantity table re-read on every call, so it shows
            // counts changed since it was built.
            String sql = "";
            sql = sql + "SELECT XiaFeiCaiPingID\n";
            sql = sql + "       ,DianCaiShuLiang\n";
            sql = sql + "FROM XiaoFeiCaiPing\n";
            // Each row maps column 0, read as a string, to the decimal quantity in column 1. If an
            // id repeats, the later row overwrites the earlier one.
            for (ParamList row : (List<ParamList>) database.queryList(sql)) {
               counts.put(row.getString(0), row.getDecimal(1));
            }
            page.updateQuantities(counts);
         }
      }
      return page;
   }

   /**
    * Highlights the button of the current super type, sets the super-type title, then stores the
    * given type and calls populateItems to rebuild the type column. jump is passed through
    * unchanged.
    */
   void applyCategory(ParamList type, Boolean jump) {
      for (int i = 0; i < superTypeViews.size(); i++) {
         ParamList superType = (ParamList) superTypes.get(i);
         // When no super type is selected, the first one in superTypes becomes current. For
         // example, the first call at startup from populateDishes selects index 0.
         if (currentSuperType == null) {
            currentSuperType = superType;
         }
         SuperTypeView view = (SuperTypeView) superTypeViews.get(i);
         // Ids are compared as int values, so two Integer objects holding the same id count as
         // equal.
         if (currentSuperType.getInteger(0).intValue() == superType.getInteger(0).intValue()) {
            // The title reads name column 1, 2 or 3 of the super-type row, depending on the active
            // language. Any other language value leaves the title unchanged.
            switch (LanguageManager.getInstance(getContext()).getLanguage()) {
               case Lan1:
                  superTypeTitle.setText(superType.getString(1));
                  break;
               case Lan2:
                  superTypeTitle.setText(superType.getString(2));
                  break;
               case Lan3:
                  superTypeTitle.setText(superType.getString(3));
                  break;
               default:
                  break;
            }
            view.applyBackground(Boolean.valueOf(true));
         } else {
            view.applyBackground(Boolean.valueOf(false));
         }
      }
      // A null type clears currentType. populateItems then selects the first type listed for the
      // current super type.
      this.currentType = type;
      populateItems(jump);
   }

   private void setRunning(Boolean value) {
      synchronized (runningLock) {
         running = value;
      }
   }

   void refreshIfNeeded() {
      // Each call starts a new RefreshTask, which does its work on a background thread through
      // AsyncTask.
      new RefreshTask(this).execute(new String[]{""});
   }

   @Override
   public final View createView() {
      LinearLayout root = new LinearLayout(getContext());
      root.setBackgroundResource(R.drawable.food_view_bg);
      LinearLayout content = new LinearLayout(getContext());
      // mainCollector first lays out the content area, the type column and the super-type column
      // side by side and renders them into root. It is then switched to vertical and reused to
      // stack the header, the pager and the footer into content.
      WeightedSpacingCollector mainCollector = new WeightedSpacingCollector();
      mainCollector.addSpacer(25);
      mainCollector.addView(content, 690);
      typeLayout = new LinearLayout(getContext());
      WeightedSpacingCollector typeCollector = new WeightedSpacingCollector();
      typeCollector.setOrientation(LinearLayout.VERTICAL);
      // The type column and the super-type column use the same vertical numbers, so both button
      // lists sit at the same height.
      typeCollector.addSpacer(110);
      typeCollector.addView(typeLayout, 1190);
      typeCollector.addSpacer(1280);
      LinearLayout typeColumn = new LinearLayout(getContext());
      typeCollector.render(typeColumn);
      mainCollector.addView(typeColumn, 725);
      mainCollector.addSpacer(730);
      superTypeLayout = new LinearLayout(getContext());
      WeightedSpacingCollector superTypeCollector = new WeightedSpacingCollector();
      superTypeCollector.setOrientation(LinearLayout.VERTICAL);
      superTypeCollector.addSpacer(110);
      superTypeCollector.addView(superTypeLayout, 1190);
      superTypeCollector.addSpacer(1280);
      LinearLayout superTypeColumn = new LinearLayout(getContext());
      superTypeCollector.render(superTypeColumn);
      mainCollector.addView(superTypeColumn, 790);
      mainCollector.addSpacer(800);
      mainCollector.render(root);
      mainCollector.setOrientation(LinearLayout.VERTICAL);
      mainCollector.addSpacer(45);
      superTypeTitle = new ConvertingTextView(getContext());
      OrderManager.styleText(superTypeTitle, Dimens.textSize01, Color.BLACK, 17);
      superTypeTitle.getPaint().setFakeBoldText(true);
      typeTitle = new ConvertingTextView(getContext());
      OrderManager.styleText(typeTitle, Dimens.textSize02, Color.BLACK, 17);
      typeTitle.getPaint().setTextSkewX(-0.5F);
      backButton = new BackgroundTextButton(getContext(), R.drawable.food_view_done_up, R.drawable.food_view_done_down);
      // Each listener receives this dialog. Their actions are not defined in this class.
      backButton.setOnClickListener(new DismissListener(this, (byte) 0));
      backButton.setTextSize(Dimens.textSize04);
      backButton.setTextColor(Color.WHITE);
      BackgroundTextButton searchButton = new BackgroundTextButton(getContext(), R.drawable.food_view_search_up,
            R.drawable.food_view_search_down);
      searchButton.setOnClickListener(new SettingsDialogListener(this, (byte) 0));
      billButton = new BackgroundTextButton(getContext(), R.drawable.food_view_to_bill_up, R.drawable.food_view_to_bil_down);
      billButton.setOnClickListener(new ShowMenuDialogListener(this, (byte) 0));
      billButton.setTextSize(Dimens.textSize04);
      billButton.setTextColor(Color.WHITE);
      WeightedSpacingCollector headerCollector = new WeightedSpacingCollector();
      headerCollector.setOrientation(LinearLayout.HORIZONTAL);
      headerCollector.addSpacer(10);
      headerCollector.addView(backButton, 135);
      headerCollector.addSpacer(145);
      headerCollector.addView(searchButton, 200);
      headerCollector.addSpacer(302);
      headerCollector.addView(superTypeTitle, 455);
      headerCollector.addSpacer(550);
      headerCollector.addView(billButton, 665);
      headerCollector.addSpacer(690);
      LinearLayout headerRow = new LinearLayout(getContext());
      headerCollector.render(headerRow);
      // headerCollector renders the button row first and is then reused for the subtitle row
      // holding typeTitle. Finally it stacks both rows vertically into header.
      LinearLayout subtitleRow = new LinearLayout(getContext());
      headerCollector.addSpacer(56);
      headerCollector.addView(typeTitle, 690);
      headerCollector.render(subtitleRow);
      headerCollector.setOrientation(LinearLayout.VERTICAL);
      headerCollector.addSpacer(20);
      headerCollector.addView(headerRow, 65);
      headerCollector.addView(subtitleRow, 85);
      LinearLayout header = new LinearLayout(getContext());
      headerCollector.render(header);
      mainCollector.addView(header, 130);
      mainCollector.addSpacer(150);
      pager = new ViewPager(getContext());
      mainCollector.addView(pager, 1200);
      pageLabel = new ConvertingTextView(getContext());
      applyTextStyle(pageLabel);
      BackgroundTextButton prevButton = new BackgroundTextButton(getContext(), R.drawable.zuofa_sel_up,
            R.drawable.zuofa_sel_down);
      prevButton.setOnClickListener(new PrevPageListener(this, (byte) 0));
      prevButton.setTextSize(Dimens.textSize04);
      // The page-turn captions are fixed strings. The back and bill captions, in contrast, come
      // from preferences in onStart.
      prevButton.setText("上页");
      prevButton.setTextColor(Color.BLACK);
      BackgroundTextButton nextButton = new BackgroundTextButton(getContext(), R.drawable.zuofa_sel_up,
            R.drawable.zuofa_sel_down);
      nextButton.setOnClickListener(new NextPageListener(this, (byte) 0));
      nextButton.setTextSize(Dimens.textSize04);
      nextButton.setText("下页");
      nextButton.setTextColor(Color.BLACK);
      WeightedSpacingCollector footerCollector = new WeightedSpacingCollector();
      footerCollector.setOrientation(LinearLayout.HORIZONTAL);
      footerCollector.addSpacer(110);
      footerCollector.addView(prevButton, 235);
      footerCollector.addView(pageLabel, 540);
      footerCollector.addView(nextButton, 665);
      footerCollector.addSpacer(690);
      LinearLayout footer = new LinearLayout(getContext());
      footerCollector.render(footer);
      mainCollector.addView(footer, 1250);
      mainCollector.addSpacer(1280);
      mainCollector.render(content);
      return root;
   }

   public final void setDataManager(TableInfo dialog) {
      // Replaces the bill dialog built in the constructor. The replacement does not get the
      // dismiss listener that the constructor set on the first one.
      billDialog = dialog;
   }

   /**
    * Rebuilds the super-type column from superTypes, then selects a super type and its types
    * through applyCategory with a null type. It must run after createView, because it renders into
    * superTypeLayout.
    */
   public final void populateDishes(Boolean jump) {
      ScrollGridBuilder grid = new ScrollGridBuilder(8, 1);
      grid.setDirection(1);
      superTypeViews.clear();
      for (int i = 0; i < superTypes.size(); i++) {
         ParamList superType = (ParamList) superTypes.get(i);
         String name = superType.getString(1);
         SuperTypeView view = new SuperTypeView(getContext(), name, superType.getString(2), superType.getString(3),
               superType.getInteger(0), i % 5 + 1);
         view.setOnClickListener(new SelectItemListener(this, superType));
         // longer names get a proportionally wider cell
         if (name.length() >= 4) {
            // Names of four or more characters get a weight of (length - 4) / 4 + 1. A length of 4
            // gives 1.0, 6 gives 1.5 and 8 gives 2.0. Shorter names use the default addView.
            grid.addView(view, Double.valueOf((name.length() - 4) / 4.0 + 1.0));
         } else {
            grid.addView(view);
         }
         superTypeViews.add(view);
      }
      grid.render(superTypeLayout);
      applyCategory((ParamList) null, jump);
   }

   /**
    * Looks for the page whose id in column 0 matches pageId. If that page is not already shown, it
    * plays the page-turn sound and moves the pager there.
    */
   public final void showPage(Integer pageId) {
      try {
         for (int i = 0; i < pages.size(); i++) {
            if (((ParamList) pages.get(i)).getInteger(0).intValue() == pageId.intValue()) {
               if (currentPage.intValue() != i) {
                  playSound(R.raw.fanye, "fanye.mp3");
                  currentPage = i;
                  pager.setCurrentItem(currentPage.intValue());
                  return;
               }
               updateLabels();
               return;
            }
         }
      } catch (Exception e) {
         ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
      } finally {
         // The finally block runs on every exit: both early returns, no match, and a logged
         // exception. The labels are therefore always refreshed, and refreshed twice when the page
         // is already current.
         updateLabels();
      }
   }

   /**
    * Drops all cached page views and the image loader's memory cache, builds every page eagerly
    * through getPage, and then attaches a new adapter and page listener. It needs pages and pager
    * to be set.
    */
   public final void loadPages() {
      synchronized (pageLock) {
         loadedPages.clear();
         pageViews.clear();
      }
      // Cleared after the page cache, so images for the rebuilt pages are loaded again rather than
      // taken from memory.
      ImageLoader.getInstance().clearMemoryCache();
      for (int i = 0; i < pages.size(); i++) {
         getPage(i);
      }
      pager.setPageMargin(30);
      pager.setAdapter(new FoodPagerAdapter(this, (byte) 0));
      pager.setOnPageChangeListener(new PageChangeListener(this, (byte) 0));
      currentPage = 0;
      // The label shows the page count after reset. With 12 pages it reads "1/12", and with no
      // pages it reads "1/0".
      pageLabel.setText(String.format("%d/%d", Integer.valueOf(currentPage.intValue() + 1), Integer.valueOf(pages.size())));
      pager.setCurrentItem(currentPage.intValue());
   }

   /**
    * Rebuilds the type column for the current super type. It highlights currentType and sets the
    * type title in the active language. When jump is true, it moves the pager to the page that
    * pageByType gives for that type.
    */
   public final void populateItems(Boolean jump) {
      typeLayout.removeAllViews();
      if (currentSuperType != null) {
         // Types are looked up by the super-type id in column 0. A missing entry leaves the type
         // column empty and skips the rest.
         List types = (List) typesBySuperType.get(currentSuperType.getInteger(0));
         if (types != null) {
            typeViews.clear();
            ScrollGridBuilder grid = new ScrollGridBuilder(8, 1);
            grid.setDirection(1);
            for (int i = 0; i < types.size(); i++) {
               ParamList type = (ParamList) types.get(i);
               // When no type is selected, the first type of this super type becomes current, so
               // the highlight and the title below always have a row to compare against.
               if (currentType == null) {
                  currentType = type;
               }
               String name = type.getString(1);
               TypeView view = new TypeView(getContext(), name, type.getString(3), type.getString(4), type.getInteger(0));
               view.setOnClickListener(new SelectPageListener(this, type));
               if (name.length() >= 4) {
                  grid.addView(view, Double.valueOf((name.length() - 4) / 4.0 + 1.0));
               } else {
                  grid.addView(view);
               }
               // Type ids are compared as int values. The type title uses the name column of the
               // active language.
               if (currentType.getInteger(0).intValue() == type.getInteger(0).intValue()) {
                  // Type rows keep their language names in columns 1, 3 and 4. Super-type rows use
                  // columns 1, 2 and 3.
                  switch (LanguageManager.getInstance(getContext()).getLanguage()) {
                     case Lan1:
                        typeTitle.setText(type.getString(1));
                        break;
                     case Lan2:
                        typeTitle.setText(type.getString(3));
                        break;
                     case Lan3:
                        typeTitle.setText(type.getString(4));
                        break;
                     default:
                        break;
                  }
                  view.applyBackground(Boolean.valueOf(true));
               } else {
                  view.applyBackground(Boolean.valueOf(false));
               }
               typeViews.add(view);
            }
            grid.render(typeLayout);
            // move to the page that holds the selected type
            if (jump && currentType != null) {
               // A type with no entry in pageByType leaves the pager where it is.
               Integer page = (Integer) pageByType.get(currentType.getInteger(0));
               if (page != null) {
                  if (currentPage != page) {
                     playSound(R.raw.fanye, "fanye.mp3");
                     currentPage = page;
                     pager.setCurrentItem(currentPage.intValue());
                  } else {
                     updateLabels();
                  }
               }
            }
         }
      }
   }

   /**
    * Does nothing until createView has built the pager. Quantities are read again from the table,
    * then every page child and every category view is refreshed. The two titles are then reset in
    * the current language, so a language change takes effect.
    */
   public final void updateLabels() {
      if (pager != null) {
         try {
            Map counts = new HashMap<>();
            String sql = "";
            sql = sql + "SELECT XiaFeiCaiPingID\n";
            sql = sql + "       ,DianCaiShuLiang\n";
            sql = sql + "FROM XiaoFeiCaiPing\n";
            for (ParamList row : (List<ParamList>) database.queryList(sql)) {
               counts.put(row.getString(0), row.getDecimal(1));
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
               ((DishListView) pager.getChildAt(i)).updateQuantities(counts);
            }
            for (TypeView view : (List<TypeView>) typeViews) {
               view.updateLabel();
            }
            for (SuperTypeView view : (List<SuperTypeView>) superTypeViews) {
               view.updateLabel();
            }
            // Super-type titles use columns 1, 2 and 3, and the type title below uses columns 1, 3
            // and 4, as in applyCategory and populateItems.
            if (currentSuperType != null) {
               switch (LanguageManager.getInstance(getContext()).getLanguage()) {
                  case Lan1:
                     superTypeTitle.setText(currentSuperType.getString(1));
                     break;
                  case Lan2:
                     superTypeTitle.setText(currentSuperType.getString(2));
                     break;
                  case Lan3:
                     superTypeTitle.setText(currentSuperType.getString(3));
                     break;
                  default:
                     break;
               }
            }
            if (currentType != null) {
               switch (LanguageManager.getInstance(getContext()).getLanguage()) {
                  case Lan1:
                     typeTitle.setText(currentType.getString(1));
                     break;
                  case Lan2:
                     typeTitle.setText(currentType.getString(3));
                     break;
                  case Lan3:
                     typeTitle.setText(currentType.getString(4));
                     break;
                  default:
                     break;
               }
            }
         } catch (Exception e) {
            // Any exception is logged and the remaining refresh steps are skipped.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
         }
      }
   }

   public final Boolean isRunning() {
      // The value is copied under runningLock, so the read is ordered with writes from setRunning
      // on other threads.
      Boolean value;
      synchronized (runningLock) {
         value = running;
      }
      return value;
   }

   public final TableInfo getDataManager() {
      return billDialog;
   }

   @Override
   protected final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // The dialog can be closed with the back key or by touching outside it.
      setCancelable(true);
      setCanceledOnTouchOutside(true);
   }

   @Override
   protected final void onStart() {
      super.onStart();
      // PAD_DATA_CHANGE defaults to true, so a missing flag triggers a full reload through
      // FoodDataLoader. Only an explicit false limits the work to refreshing the labels.
      if (!AppCache.getInstance().getBoolean("PAD_DATA_CHANGE", Boolean.valueOf(true))) {
         updateLabels();
      } else {
         new FoodDataLoader(this).execute(new String[]{""});
      }
      setRunning(Boolean.valueOf(true));
      // Captions come from preference keys, with the given strings as defaults when a key is
      // missing.
      backButton.setText(getPreference("Comm.fh", "返回"));
      billButton.setText(getPreference("FoodDlg.dfcd", "待发菜单"));
   }

   @Override
   protected final void onStop() {
      super.onStop();
      // Cleared after the superclass stops, so isRunning returns false once the dialog is no
      // longer visible.
      setRunning(Boolean.valueOf(false));
   }
}
