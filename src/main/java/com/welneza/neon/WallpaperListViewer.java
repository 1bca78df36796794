/*
 * Shows a swipeable pager of wallpapers and lets the user download, share, crop or apply the
 * current one, or schedule automatic changes through myTimerService. The caller fills the static
 * wallpapers list before starting the activity. onCreate copies that list and inserts ad
 * placeholder pages, and a page listener keeps the static currentWallpaper, the title and the
 * buttons matched to the selected page. Actions that need a local file go through
 * showDownloadPrompt and WallpaperStore.download first. Applying a wallpaper runs SetWallpaperTask
 * off the main thread: it crops the file to the screen's aspect ratio, scales it to the
 * ScreenMetrics size and hands it to WallpaperManager, while a loading dialog stays up until
 * onPostExecute.
 */
package com.welneza.neon;

import Views.MyViewPager;

import a.TimerOptionAdapter;
import a.WallpaperPagerAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import c8.AdLoadListener;
import c8.WallpaperLoadListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import d.ResultCallback;
import d.SelectCallback;

import d5.ScreenMetrics;

import e.TimerOption;
import e.WallpaperItem;

import f.Prefs;
import f.WallpaperDownloader;
import f.WallpaperStore;

import i.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallpaperListViewer extends BaseActivity {
    public TextView titleView;
    /**
     * Input list that the caller sets before launching; onCreate replaces it with a copy that
     * holds ad placeholders, and onDestroy sets it back to null.
     */
    public static  List<WallpaperItem> wallpapers;
    /**
     * Wallpaper on the selected page; the static helpers and the crop, share and download flows
     * read it, and onCreate uses it to restore the pager position.
     */
    public static WallpaperItem currentWallpaper;
    public MyViewPager viewPager;
    public ImageView blurredView;
    public View loadingView,headerView;
    public AdView adView;
    /**
     * Static, so any activity can open it; with no stored wallpapers it only shows a toast and
     * returns.
     */
    public static void showTimerDialog(final Activity activity) {
        if (WallpaperStore.getAll().size() == 0) {
            Toast.makeText(activity, "Download some Wallpaper first!", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.timer_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.setCancelable(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each option pairs a minute count, later handed to the timer service, with its label;
        // 1440 minutes is one day and 2880 is two.
        final List<TimerOption> timerOptions = new ArrayList<TimerOption>();
        timerOptions.add(new TimerOption(1, "1 min"));
        timerOptions.add(new TimerOption(2, "2 min"));
        timerOptions.add(new TimerOption(5, "5 min"));
        timerOptions.add(new TimerOption(10, "10 min"));
        timerOptions.add(new TimerOption(15, "15 min"));
        timerOptions.add(new TimerOption(20, "20 min"));
        timerOptions.add(new TimerOption(30, "30 min"));
        timerOptions.add(new TimerOption(45, "45 min"));
        timerOptions.add(new TimerOption(60, "1 hour"));
        timerOptions.add(new TimerOption(120, "2 hour"));
        timerOptions.add(new TimerOption(1440, "1 day"));
        timerOptions.add(new TimerOption(2880, "2 day"));
        // Spinner positions 0, 1 and 2 mean home, lock and both; the chosen position is stored as
        // a string under "screen".
        ArrayList<String> strlist = new ArrayList<String>();
        strlist.add("Home screen");
        strlist.add("Lock screen");
        strlist.add("Home & lock screen");

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, strlist);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner = dialog.findViewById(R.id.spinner);
        spinner.setAdapter(dataAdapter2);
        spinner.setSelection(Prefs.getInt("screen"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saved on every spinner change, even if no time is picked afterwards.
                Prefs.putString("screen", position + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ViewGroup.LayoutParams lp = dialog.findViewById(R.id.bg).getLayoutParams();
        // The dialog is 84% of the screen width, e.g. 1080 px gives (int) 907.2 = 907 px.
        lp.width = (int) (ScreenMetrics.width * 0.84);

        final Switch timerSwitch = dialog.findViewById(R.id.switch1);
        // The switch shows whether the timer service's static instance exists; when it is off, the
        // list and spinner start disabled and dimmed to 0.6 alpha.
        if (myTimerService.instance != null) {
            timerSwitch.setChecked(true);
        } else {
            timerSwitch.setChecked(false);
            recyclerView.setEnabled(false);
            spinner.setEnabled(false);
            recyclerView.setAlpha(0.6f);
        }

        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the switch off stops a running service; turning it on starts nothing and
                // only re-enables the list so an interval can be picked.
                if (!isChecked) {

                    myTimerService timerService = myTimerService.instance;

                    if (timerService != null) {
                        timerService.stop();
                    }
                    recyclerView.setEnabled(false);
                    spinner.setEnabled(false);
                    recyclerView.setAlpha(0.6f);
                } else {
                    recyclerView.setEnabled(true);
                    spinner.setEnabled(true);
                    recyclerView.setAlpha(1.0f);
                }
            }
        });


        // -1 means nothing is preselected; the saved "time" index is highlighted only while the
        // service is running.
        int selectedItemId = -1;
        if (myTimerService.instance != null) {
            selectedItemId = Prefs.getInt("time");
        }

        recyclerView.setAdapter(new TimerOptionAdapter(timerOptions, new SelectCallback() {
            @Override
            public void onSelect(Object object) {
                // Taps made while the switch is off are ignored, and the dialog stays open.
                if (timerSwitch.isChecked()) {
                    Prefs.putString("screen", spinner.getSelectedItemPosition() + "");
                    TimerOption to = (TimerOption) object;
                    // Stores the option's index in timerOptions rather than its minutes, because
                    // that index is what the dialog preselects next time.
                    Prefs.putString("time", timerOptions.indexOf(to) + "");
                    myTimerService timerService = myTimerService.instance;
                    // With no running service, the minutes are saved under "timer" before the
                    // service is started; a running service receives them through setDuration
                    // instead.
                    if (timerService == null) {
                        Prefs.putString("timer", to.minutes + "");
                        App.context.startService(new Intent(App.context, myTimerService.class));
                    } else {
                        timerService.setDuration(to.minutes);
                    }
                    dialog.dismiss();
                }
            }
        }, activity, selectedItemId));
    }
    public ImageView timerbtn;
    public ImageView mainActionButton;
    public WallpaperDownloader wallpaperDownloader;
    /**
     * Most recent loading dialog, or null once dismissLoadingDialog has run.
     */
    public Dialog loadingDialog;
    /**
     * Builds a new dialog on each call and keeps it in loadingDialog for dismissLoadingDialog; its
     * width is 80% of the screen, 864 px on a 1080 px screen.
     */
    public final void showLoadingDialog() {


        loadingDialog = new Dialog(this);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.show();

        ViewGroup.LayoutParams lp = loadingDialog.findViewById(R.id.bg).getLayoutParams();
        lp.width = (int) (ScreenMetrics.width * 0.80);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the shared list makes a later launch that does not set it again finish at once
        // in onCreate.
        wallpapers = null;
    }

    /**
     * A stored file opens the crop dialog with its adjust option. Otherwise the user is asked
     * first, and accepting downloads the file, refreshes the buttons and then opens the dialog;
     * cancelling leaves everything unchanged.
     */
    public final void cropCurrent() {

        if (WallpaperStore.isDownloaded(currentWallpaper)) {
            showCropDialog(currentWallpaper.getPath(), false);
        } else {
            showDownloadPrompt(new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The dialog opens only after the download succeeds; a failed download shows a
                    // toast and nothing more.
                    WallpaperStore.download(currentWallpaper, new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            updateActionButtons();
                            showCropDialog(currentWallpaper.getPath(), false);
                        }

                        @Override
                        public void onFailure(int error) {
                            Toast.makeText(WallpaperListViewer.this, "Download failed", Toast.LENGTH_LONG).show();
                        }
                    });
                }


                @Override
                public void onFailure(int error) {

                }
            });
        }
    }

    /**
     * Shares the file through a content URI and adds a store link to the text.
     */
    public final void shareImage(final String path) {
        File file = new File(path);
        // The authority is the package name, so FileProvider needs a provider declared with that
        // authority or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(App.context, this.getPackageName(), file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.download_more_here)+"https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Intent intentsend = Intent.createChooser(shareIntent, "Share Image using");
            intentsend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser is started from the application context, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            App.context.startActivity(intentsend);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(App.context, "No application found to open this file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers crop-and-adjust and three apply buttons for path; hideAdjust removes the adjust
     * button, and every button dismisses the dialog before it acts.
     */
    public final void showCropDialog(final String path, boolean hideAdjust) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.crop_dialog);
        dialog.findViewById(R.id.adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final int deviceScreenWidth = ScreenMetrics.width;
                final int deviceScreenHeight = ScreenMetrics.height;
                final int gcd;
                // A zero height would make the modulo below divide by zero, so the width alone is
                // used as the divisor.
                if (deviceScreenHeight == 0) {
                    gcd = deviceScreenWidth;
                } else {
                    // The result is the width/height GCD, reached through one Euclid step.
                    // Example: 1080x1920 gives gcd(1920, 1080)=120, so aspectRatio="16:9". The
                    // larger side always comes first in aspectRatio.
                    gcd = greatestCommonDivisor(deviceScreenHeight, (deviceScreenWidth % deviceScreenHeight));
                }
                final String aspectRatio;
                if (deviceScreenWidth > deviceScreenHeight) {
                    aspectRatio = (deviceScreenWidth / gcd) + ":" + (deviceScreenHeight / gcd);
                } else {
                    aspectRatio = (deviceScreenHeight / gcd) + ":" + (deviceScreenWidth / gcd);
                }


                // The smaller term becomes the X ratio and the larger the Y ratio, e.g. "16:9"
                // gives X=9 and Y=16, so the crop frame is always portrait.
                String[] ratioTerms = aspectRatio.split(":");
                int ratioX = Integer.parseInt(ratioTerms[1]);
                int ratioY = Integer.parseInt(ratioTerms[0]);

                Uri sourceUri = Uri.fromFile(new File(path));
                // The crop is written to the public Pictures directory, in the WallpaperItem
                // folder, as <title>_croped.jpg; the result returns in onActivityResult under
                // UCrop.REQUEST_CROP.
                Uri croppedUri = Uri.fromFile(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), WallpaperItem.getFolderName()).getPath() + "/" + currentWallpaper.title + "_croped.jpg"));
                Intent cropIntent = new Intent();
                Bundle args = new Bundle();
                args.putParcelable(UCrop.EXTRA_INPUT_URI, sourceUri);
                args.putParcelable(UCrop.EXTRA_OUTPUT_URI, croppedUri);
                args.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, ratioX);
                args.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, ratioY);
                cropIntent.setClass(WallpaperListViewer.this, UCropActivity.class);
                cropIntent.putExtras(args);
                startActivityForResult(cropIntent, UCrop.REQUEST_CROP);
            }
        });
        if (hideAdjust) {
            dialog.findViewById(R.id.adjust).setVisibility(View.GONE);
        }

        // applyWallpaper targets: 0 for the home screen, 1 for the lock screen, 2 for both.
        dialog.findViewById(R.id.wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyWallpaper(WallpaperListViewer.this, path, 0);
            }
        });
        dialog.findViewById(R.id.lockscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyWallpaper(WallpaperListViewer.this, path, 1);
            }
        });
        dialog.findViewById(R.id.booth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyWallpaper(WallpaperListViewer.this, path, 2);
            }
        });

        dialog.show();

    }

    /**
     * Recursive Euclid: (1920, 1080) goes to (1080, 840), (840, 240), (240, 120), (120, 0) and
     * returns 120; a zero second argument returns the first unchanged.
     */
    public final int greatestCommonDivisor(int a, int b) {
        return b == 0 ? a : greatestCommonDivisor(b, a % b);
    }

    /**
     * Skips a null dialog, ignores any exception thrown by dismiss, and always clears the field,
     * so a second call does nothing.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ex) {

            }
        }

        loadingDialog = null;
    }

    /**
     * ScreenMetrics is refreshed first because SetWallpaperTask crops and scales to those sizes;
     * onPostExecute closes the loading dialog shown here.
     */
    public static void applyWallpaper(WallpaperListViewer viewer, String path, int where) {
        ScreenMetrics.refresh(viewer);
        viewer.showLoadingDialog();
        viewer.new SetWallpaperTask(path, where).execute();
    }

    /**
     * From API 24 the flag limits the change to the lock screen or the home screen; below that,
     * both cases use the same plain setBitmap call. Returns false only when an IOException is
     * thrown.
     */
    public static boolean setWallpaperBitmap(WallpaperListViewer viewer, Bitmap image, boolean lockScreen) {
        WallpaperManager wpm = WallpaperManager.getInstance(viewer);
        try {
            if (lockScreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wpm.setBitmap(image, null, true, WallpaperManager.FLAG_LOCK);
                } else {
                    wpm.setBitmap(image);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wpm.setBitmap(image, null, true, WallpaperManager.FLAG_SYSTEM);
                } else {
                    wpm.setBitmap(image);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The timer button appears only once currentWallpaper is stored locally, matching the timer
     * dialog's need for stored wallpapers.
     */
    public final void updateActionButtons() {
        if (WallpaperStore.isDownloaded(currentWallpaper)) {
            mainActionButton.setImageResource(R.drawable.ic_done);
            timerbtn.setVisibility(View.VISIBLE);
        } else {
            mainActionButton.setImageResource(R.drawable.ic_download);
            timerbtn.setVisibility(View.GONE);
        }
    }

    /**
     * A stored file is shared at once; otherwise the loading dialog is shown and
     * ShareDownloadCallback receives the prompt's outcome.
     */
    public static void shareCurrent(WallpaperListViewer viewer) {
        if (WallpaperStore.isDownloaded(currentWallpaper)) {
            viewer.shareImage(currentWallpaper.getPath());
        } else {
            viewer.showLoadingDialog();
            viewer.showDownloadPrompt(new ShareDownloadCallback(viewer));
        }
    }

    /**
     * When "NeverAskToDownload" is 1, onSuccess is called at once and no dialog appears. Otherwise
     * the dialog cannot be closed by back or outside taps, so one of its three buttons must end
     * it. Each button dismisses it and calls callback once: the checkbox and download report
     * success, and cancel reports failure 1.
     */
    public final void showDownloadPrompt(final ResultCallback callback) {
        if (Prefs.getInt("NeverAskToDownload") == 1) {
            callback.onSuccess(null);
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_download_first);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        ViewGroup.LayoutParams lp = dialog.findViewById(R.id.bg).getLayoutParams();
        lp.width = (int) (ScreenMetrics.width * 0.85);

        dialog.findViewById(R.id.checkBox).setOnClickListener(new NeverAskClickListener(callback, dialog));
        dialog.findViewById(R.id.download).setOnClickListener(new DownloadClickListener(callback, dialog));
        dialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(callback, dialog));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tag1", "res code " + (requestCode) + "/" + (resultCode));
        // Request code 1 with result extra 2 reopens the options menu on the more button; any
        // other request code is treated as a crop result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.e("tag1", "res ok");
                int res = data.getIntExtra("result", 0);
                Log.e("tag1", "res res " + res);
                if (res == 2) {
                    showOptionsMenu(currentWallpaper, findViewById(R.id.more));
                    Toast.makeText(this, "showing options", Toast.LENGTH_SHORT).show();
                }

            }
            if (resultCode == RESULT_CANCELED) {
                Log.e("tag1", "res code " + (requestCode));
            }
        } else {
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                // The cropped output is passed with hideAdjust=true, which hides the adjust button
                // and stops the user from cropping the same file again.
                showCropDialog(resultUri.getPath(), true);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                Toast.makeText(this, getString(R.string.setWlp_somethingwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A stored file opens the crop dialog without the adjust button. Otherwise the loading dialog
     * is shown and the download starts without a prompt, with DownloadCompleteCallback receiving
     * the result.
     */
    public static void downloadAndCrop(WallpaperListViewer viewer) {
        if (WallpaperStore.isDownloaded(currentWallpaper)) {
            viewer.showCropDialog(currentWallpaper.getPath(), true);
        } else {
            Log.e("tag1", "downloading wallpaper");
            viewer.showLoadingDialog();
            WallpaperStore.download(currentWallpaper, new DownloadCompleteCallback(viewer));
        }
    }

    /**
     * The menu resource depends on download state; the crop, download and share items run the same
     * flows as the on-screen buttons, and any other id is left unhandled.
     */
    public final void showOptionsMenu(WallpaperItem wlp, View view) {

        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        if (WallpaperStore.isDownloaded(wlp)) {
            inflater.inflate(R.menu.wallpaper_options_menu2, popup.getMenu());
        } else {
            inflater.inflate(R.menu.wallpaper_options_menu, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.crop:
                        cropCurrent();
                        return true;
                    case R.id.download:
                        downloadAndCrop(WallpaperListViewer.this);
                        return true;
                    case R.id.share:
                        shareCurrent(WallpaperListViewer.this);
                        return true;
                    default:
                        return false;
                }
            }

        });
        popup.show();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must be filled before launch; with no items there is nothing to page, so the
        // activity closes.
        if (wallpapers == null || wallpapers.size() == 0) {
            finish();
            return;
        }


        setContentView(R.layout.activity_wallpaper_list_viewer);
        adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest build = new AdRequest(builder);
        // The banner starts hidden; onPageSelected later switches it between visible and
        // invisible.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdLoadListener(this));
        adView.loadAd(build);


        titleView = findViewById(R.id.title);
        loadingView=findViewById(R.id.loading);
        headerView=findViewById(R.id.header);
        timerbtn = findViewById(R.id.timer);
        timerbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimerDialog(WallpaperListViewer.this);
            }

        });
        mainActionButton = findViewById(R.id.main_action);
        viewPager = findViewById(R.id.viewPager);
        blurredView = findViewById(R.id.blured);
        // The list is copied so the changes below do not alter the caller's list.
        wallpapers = new ArrayList<>(wallpapers);
        // Drops placeholders left from earlier runs; i-- checks again the index that the next item
        // slides into after a removal.
        for(int i=0;i<wallpapers.size();i++){
            if(wallpapers.get(i).isAd){
                wallpapers.remove(i);
                i--;
            }
        }
        // A placeholder goes in at each nonzero index divisible by 8 while the list grows, giving
        // 8 wallpapers, then an ad, then 7 wallpapers between later ads. For example, 20
        // wallpapers get ads at 8 and 16, for 22 pages in all.
        if(AppConfig.showAds) {
            for (int i = 0; i < wallpapers.size(); i++) {
                if (i % 8 == 0 && i != 0) {
                    WallpaperItem wp=new WallpaperItem("","","");
                    wp.isAd=true;
                    wallpapers.add(i, wp);
                }
            }
        }
        loadingView.setVisibility(View.GONE);
        viewPager.setAdapter(new WallpaperPagerAdapter(getSupportFragmentManager(), wallpapers));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        });
        // Unlike the crop button, the main button downloads without asking first.
        mainActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndCrop(WallpaperListViewer.this);
            }
        });
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
                         @Override
                         public void onPageScrollStateChanged(int state) {

                         }
                         @Override
                         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                         }

                         @Override
                         public void onPageSelected(int pos) {
                            if(wallpapers!=null&&wallpapers.size()>0) {
                                // On an ad page the action buttons and the banner are hidden, and
                                // swiping is blocked until the timer below finishes.
                                if (wallpapers.get(pos).isAd) {
                                    loadingView.setVisibility(View.VISIBLE);
                                    mainActionButton.setVisibility(View.INVISIBLE);
                                    findViewById(R.id.crop).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.share).setVisibility(View.INVISIBLE);
                                    viewPager.setPagingEnabled(false);
                                    if (adView != null)
                                        adView.setVisibility(View.INVISIBLE);
                                    // Only onFinish acts: after 1300 ms it hides the loading view
                                    // and re-enables paging. The action buttons stay hidden until
                                    // a real wallpaper page is selected.
                                    CountDownTimer mTimer = new CountDownTimer(1300, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            loadingView.setVisibility(View.GONE);
                                            viewPager.setPagingEnabled(true);
                                        }
                                    };
                                    mTimer.start();
                                } else {
                                    if (adView != null)
                                        adView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                    mainActionButton.setVisibility(View.VISIBLE);
                                    findViewById(R.id.crop).setVisibility(View.VISIBLE);
                                    findViewById(R.id.share).setVisibility(View.VISIBLE);
                                }
                                // currentWallpaper is updated on ad pages too, so the title and
                                // buttons then reflect the placeholder.
                                currentWallpaper = wallpapers.get(pos);
                                updateActionButtons();
                                titleView.setText(currentWallpaper.title);
                                // load the selected wallpaper's image in the background
                                Glide.with(WallpaperListViewer.this).load(currentWallpaper.url).listener(new WallpaperLoadListener(WallpaperListViewer.this)).submit();

                            }
                         }
                     };
        // register the page change listener on the pager
        viewPager.addOnPageChangeListener(pageChangeListener);

        if(wallpapers==null)
            return;
        // Restores the pager to the last selected wallpaper by its index in the copied list.
        if(currentWallpaper!=null){
            viewPager.setCurrentItem(wallpapers.indexOf(currentWallpaper));
            titleView.setText(currentWallpaper.title);
        }
        titleView.setText(currentWallpaper.title);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsMenu(currentWallpaper, v);
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrent(WallpaperListViewer.this);
            }
        });
        findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropCurrent();
            }
        });
    }

    /**
     * Applies the file to target (0 home, 1 lock, 2 both). It returns the applied bitmap, or null
     * when the file is missing or cannot be decoded, when setting fails, or for any other target.
     */
    public final class SetWallpaperTask extends AsyncTask {
        public String path;
        public int target;

        public SetWallpaperTask(String path, int target) {
            this.path = path;
            this.target = target;
        }

        @Override
        public final Object doInBackground(Object[] params) {

            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return null;
                }
                int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();

                // Ratios are height over width. On a 1000x2000 screen (ratio 2.0), a 1500x1500
                // image keeps its height, its width becomes 750 and the x offset 375. A 1000x4000
                // image keeps its width, its height becomes 2000 and the y offset 1000.
                float bitmapRatio = bitmapHeight / (float) bitmapWidth;
                float ratio = ScreenMetrics.height / (float) ScreenMetrics.width;
                int newWidth = bitmapWidth;
                int newHeight = bitmapHeight;
                int xImage = 0, yImage = 0;
                if (bitmapRatio > ratio) {

                    newWidth = bitmapWidth;
                    newHeight = (int) (bitmapWidth * ratio);
                    yImage = Math.abs(bitmap.getHeight() - newHeight) / 2;
                } else {
                    newHeight = bitmapHeight;
                    newWidth = (int) (bitmapHeight / ratio);
                    xImage = Math.abs(bitmap.getWidth() - newWidth) / 2;
                }
                bitmap = Bitmap.createBitmap(bitmap, xImage, yImage, newWidth, newHeight);


                // The crop already has the screen's ratio, so this scale changes size only, apart
                // from rounding.
                bitmap = Bitmap.createScaledBitmap(bitmap, ScreenMetrics.width, ScreenMetrics.height, true);

                if (target == 1) {
                    if (setWallpaperBitmap(WallpaperListViewer.this, bitmap, true)) {
                        return bitmap;
                    }
                } else if (target == 0) {
                    if (setWallpaperBitmap(WallpaperListViewer.this, bitmap, false)) {
                        return bitmap;
                    }
                } else if (target == 2) {
                    // For both screens, the lock screen is tried only if setting the home screen
                    // succeeds.
                    if (setWallpaperBitmap(WallpaperListViewer.this, bitmap, false) && setWallpaperBitmap(WallpaperListViewer.this, bitmap, true)) {
                        return bitmap;
                    }
                }
                return null;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The bitmap is no longer needed once applied, so it is recycled; the loading dialog
            // is closed on both paths.
            if (result != null) {
                ((Bitmap) result).recycle();
                Toast.makeText(WallpaperListViewer.this, getString(R.string.wallpaperSet), Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            } else {
                dismissLoadingDialog();
                Toast.makeText(WallpaperListViewer.this, getString(R.string.setWlp_somethingwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

}
