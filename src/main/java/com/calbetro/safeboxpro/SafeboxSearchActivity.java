/*
 * Searches the encrypted safebox records for the query delivered in an ACTION_SEARCH intent and
 * lists what matches. handleIntent stores the query as a recent suggestion, compiles it into a
 * literal, case-insensitive pattern and starts a SearchLoadTask. doSearch decrypts and tests card
 * titles and descriptions, card item values, and file titles, descriptions and names. It then
 * drops every entry whose parent chain does not reach rootRid, sorts the rest with the adapter's
 * comparator and refills the results list that the adapter shows. Taps open a card or file viewer,
 * and a RESULT_OK return from that viewer reruns the search.
 */
package com.calbetro.safeboxpro;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractListActivity;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Vibro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Shows search results for an Intent.ACTION_SEARCH query.
 */
public class SafeboxSearchActivity extends SafeboxAbstractListActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "SafeboxSearchActivity";
    
    /**
     * Request code used for both the card and file viewers; onActivityResult reruns the search
     * only for this code combined with RESULT_OK.
     */
    private static final int REQUEST_CODE_OPEN = 1;
    
    /**
     * Entry type for a matching card whose attached files add no size; entries of this type and of
     * TYPE_FILE open in the card viewer.
     */
    private static final int TYPE_CARD = 3;
    
    private static final int TYPE_CARD_WITH_FILES = 4;
    
    /**
     * Used for a card whose attached files add a size above zero, not for standalone files, which
     * get type 7 or 9 in doSearch.
     */
    private static final int TYPE_FILE = 5;
    
    private static final int ACTION_OPEN = 1;
    
    private static final int ACTION_OPEN_FOLDER = 2;
    
    /**
     * Backing list of the adapter built in onCreate; doSearch clears and refills it in place, and
     * the click handlers index it by list position.
     */
    private ArrayList<SafeboxEntry> results;
    
    private FolderListAdapter adapter;
    
    private ImageButton menuButton; 
    
    /**
     * Holds the most recently built popup so onDestroy can dismiss it; null until showPopupMenu
     * first runs.
     */
    private PopupMenu popupMenu = null; 
    
    /**
     * Rebuilt by handleIntent for each query; doSearch uses it without a null check, so
     * handleIntent must run before any search.
     */
    private Pattern searchPattern;
    
    private BackButtonLogic historyHelper;
    
    /**
     * Last query taken from a search intent; doSearch only logs it.
     */
    String searchQuery = "";

    /**
     * Handles the search request.
     */
    private void handleIntent(Intent intent) {
        // Intents with any other action leave the current query, pattern and results untouched.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            AppLog.logInfo(TAG + ".handleIntent() query="+query);
            this.searchQuery = query;
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    "com.calbetro.safeboxpro.utils.SafeboxSuggestionProvider", 1);
            suggestions.saveRecentQuery(query, null);
            // Pattern.quote makes regex characters literal, so a query of a.b matches A.B in any
            // case but not axb.
            searchPattern = Pattern.compile(Pattern.quote(this.searchQuery), Pattern.CASE_INSENSITIVE);
            new SearchLoadTask(this, this).execute();
        }
    }
    
    
    /**
     * Linear scan that returns true at the first entry of the given type whose getTitle() equals
     * rid. doSearch calls it with card rids so a card is listed once even when its title and
     * several of its item values all match. Each call walks the list built so far.
     */
    private boolean containsItem(ArrayList<SafeboxEntry> list, int type, String rid) {
        boolean result = false;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == type && list.get(i).getTitle().equals(rid)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    
    /**
     * Shows Popup Menu.
     */
    private void showPopupMenu() {
        // A new menu is built on every call and overwrites the field, so onDestroy dismisses only
        // the latest one; ids 1 and 2 tag the sort and clear-history items for the
        // SearchMenuHandler given to this menu.
        popupMenu = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new SearchMenuHandler(this)); 
        popupMenu.addItemFromResource(R.string.sort, resolveAttributeId(R.attr.actionSortDrawable), 1);
        popupMenu.addItemFromResource(R.string.clear_history, resolveAttributeId(R.attr.actionTrashDrawable), 2);
        popupMenu.show(menuButton);
    }
    

    /**
     * Performs search itself.
     */
    final void doSearch() {
        
        AppLog.logInfo(TAG + ".doSearch() searchQuery="+this.searchQuery);
        
        // Sort mode is read again from settings on every search, so the comparator used at the end
        // reflects any change made since the last run.
        adapter.setSortMode(AppSettings.getSortMode());
        
        ArrayList<SafeboxEntry> listItems = new ArrayList<SafeboxEntry>();
        
        // Search through Cards (including cards with attachments)
        Cursor cursorCards = SafeboxCard.getAllCards();
        // First pass: each card's title and description are decrypted and tested, and the cursor
        // advances at the end of every iteration, matching or not.
        cursorCards.moveToFirst();
        AppLog.logInfo(TAG + ".doSearch() total cards found: "+cursorCards.getCount());
        for (int i = 0; i < cursorCards.getCount(); i++) {
        	// search
            String title = SafeboxDatabase.getCipher().decryptString(cursorCards.getBlob(cursorCards.getColumnIndex("title")));
            String description = SafeboxDatabase.getCipher().decryptString(cursorCards.getBlob(cursorCards.getColumnIndex("description")));
            boolean isFavourite = cursorCards.getInt(cursorCards.getColumnIndex("isfavourite")) == 1;

            if (searchPattern.matcher(title).find() || searchPattern.matcher(description).find()) {
            	String cardRid = cursorCards.getString(cursorCards.getColumnIndex("rid"));
            	String folderRid = cursorCards.getString(cursorCards.getColumnIndex("folder_rid"));
            	
            	// Sums, over the card's files, each row's size column plus its decrypted
            	// file_size; for files with size 10 and file_size 5, and size 20 and file_size 7,
            	// the sum is 42, which makes the entry TYPE_FILE and is added to the card's own
            	// size.
            	long calculatedSize = 0;
            	// any files in a card?
            	Cursor cursorFiles = SafeboxFile.getFilesFromCard(cardRid);
            	for(int j=0;j<cursorFiles.getCount();j++) {
            		calculatedSize += (
            				cursorFiles.getLong(cursorFiles.getColumnIndex("size"))
            				+
							Integer.valueOf(SafeboxDatabase.getCipher().decryptString(cursorFiles.getBlob(cursorFiles.getColumnIndex("file_size"))))
            			);
            		cursorFiles.moveToNext();
            	}
            	cursorFiles.close();
            	
                // The rest of this class reads getTitle() as the rid and getUsername() as the
                // folder rid, so cardRid and folderRid must stay in these two argument slots.
                listItems.add(new SafeboxEntry(
                		calculatedSize>0 ? TYPE_FILE : TYPE_CARD, 
                		cardRid, 
                		folderRid, 
                		cursorCards.getString(cursorCards.getColumnIndex("icon_rid")),
                        title, 
                        description, 
                        isFavourite, 
                        cursorCards.getLong(cursorCards.getColumnIndex("size"))+calculatedSize, 
                        null,
                        cursorCards.getLong(cursorCards.getColumnIndex("created")),
                        cursorCards.getLong(cursorCards.getColumnIndex("accessed")),
                        cursorCards.getInt(cursorCards.getColumnIndex("access_counter")),
                        cursorCards.getInt(cursorCards.getColumnIndex("sequence")),
                        cursorCards.getLong(cursorCards.getColumnIndex("modified")),
                        SafeboxFolder.getFolderName(getContext(), cursorCards.getString(cursorCards.getColumnIndex("folder_rid"))),
                        SafeboxReminder.highestStatus(SafeboxReminder.listForCard(cardRid))
                    ));
            }
            cursorCards.moveToNext();
        }
        cursorCards.close();
        
    	// Search through Cards Items
        Cursor cursorTemplates = SafeboxTemplate.getValues(false);
        // Second pass over stored item values; a match adds the card that owns the item, not the
        // item itself.
        cursorTemplates.moveToFirst();
        AppLog.logInfo(TAG + ".doSearch() total items found: "+cursorTemplates.getCount());
        for(int i=0;i<cursorTemplates.getCount();i++) {
        	String itemCardRid = cursorTemplates.getString(cursorTemplates.getColumnIndex("card_rid"));
        	String value = SafeboxDatabase.getCipher().decryptString(cursorTemplates.getBlob(cursorTemplates.getColumnIndex("value")));
        	// get structure
        	Cursor cursorStructure = SafeboxTemplate.getItem(cursorTemplates.getString(cursorTemplates.getColumnIndex("item_rid")));
        	if (cursorStructure != null) {
        		if (cursorStructure.moveToFirst()) {
        			// in our database dates are stored as long and are made human readable before search
            		try {
            			// Types 4 and 7 hold millisecond timestamps as text, so the query is
            			// matched against the formatted date or time rather than against the raw
            			// number.
            			switch(cursorStructure.getInt(cursorStructure.getColumnIndex("type"))) {
            				case 4:
            					value = AppSettings.formatDate(new Date(Long.valueOf(value)));
            					break;
            				case 7:
            					value = AppSettings.formatTime(new Date(Long.valueOf(value)));
            					break;
            			}
            		} catch (NumberFormatException ee) {
            			// A value that does not parse as a long becomes empty and cannot match a
            			// non-empty query; any other failure is logged and treated the same way.
            			value = "";
            		} catch (Exception e) {
            			AppLog.logThrowable(e);
            			value = "";
            		}
        		}
        		cursorStructure.close();
        	}
        	
        	// Both card types are checked because the first pass may already have stored this card
        	// under either one, depending on its files.
        	if (value != null && searchPattern.matcher(value).find()) {
        		// skip same card, same file if they already exists
        		if (!containsItem(listItems, TYPE_CARD, itemCardRid) &&
        			!containsItem(listItems, TYPE_FILE, itemCardRid)) {
        			// check that this card has files
        			Cursor cursorFiles = SafeboxFile.getFilesFromCard(itemCardRid);
        			// Same size calculation as the first pass, so a card found through an item
        			// gets the same type and size it would get through a title match.
        			long calculatedSize = 0;
                	for(int n=0;n<cursorFiles.getCount();n++) {
                		calculatedSize += (
                				cursorFiles.getLong(cursorFiles.getColumnIndex("size"))
                				+
    							Integer.valueOf(SafeboxDatabase.getCipher().decryptString(cursorFiles.getBlob(cursorFiles.getColumnIndex("file_size"))))
                			);
                		cursorFiles.moveToNext();
                	}
                	cursorFiles.close();

                	// Card fields come from the card's own row, because only the item value
                	// matched the query.
                	Cursor cursorCard = SafeboxCard.getCard(itemCardRid);
                	String folderRid = cursorCard.getString(cursorCard.getColumnIndex("folder_rid"));
                	String title = SafeboxDatabase.getCipher().decryptString(cursorCard.getBlob(cursorCard.getColumnIndex("title")));
                    String description = SafeboxDatabase.getCipher().decryptString(cursorCard.getBlob(cursorCard.getColumnIndex("description")));
                    boolean isFavourite = cursorCard.getInt(cursorCard.getColumnIndex("isfavourite")) == 1;

                	listItems.add(new SafeboxEntry(
                    		calculatedSize>0 ? TYPE_FILE : TYPE_CARD,
                    		itemCardRid, 
                    		folderRid, 
                    		cursorCard.getString(cursorCard.getColumnIndex("icon_rid")),
                            title, 
                            description, 
                            isFavourite, 
                            cursorCard.getLong(cursorCard.getColumnIndex("size"))+calculatedSize, 
                            null,
                            cursorCard.getLong(cursorCard.getColumnIndex("created")),
                            cursorCard.getLong(cursorCard.getColumnIndex("accessed")),
                            cursorCard.getInt(cursorCard.getColumnIndex("access_counter")),
                            cursorCard.getInt(cursorCard.getColumnIndex("sequence")),
                            cursorCard.getLong(cursorCard.getColumnIndex("modified")),
                            SafeboxFolder.getFolderName(getContext(), cursorCard.getString(cursorCard.getColumnIndex("folder_rid"))),
                            SafeboxReminder.highestStatus(SafeboxReminder.listForCard(itemCardRid))
                        ));            			
                	cursorCard.close();
        		}
        	}
        	cursorTemplates.moveToNext();
        }
        cursorTemplates.close();
        
        
        // Files
        Cursor cursorFiles = SafeboxFile.getFilesByDeleted(false);
        // Third pass over files that are not marked deleted; title, description and decrypted file
        // name are each tested.
        cursorFiles.moveToFirst();
        AppLog.logInfo(TAG + ".doSearch() total files found: "+cursorFiles.getCount());
        for (int i = 0; i < cursorFiles.getCount(); i++) {
            String title = SafeboxDatabase.getCipher().decryptString(cursorFiles.getBlob(cursorFiles.getColumnIndex("title")));
            String description = SafeboxDatabase.getCipher().decryptString(cursorFiles.getBlob(cursorFiles.getColumnIndex("description")));
            String fileName = SafeboxDatabase.getCipher().decryptString(cursorFiles.getBlob(cursorFiles.getColumnIndex("file_name")));
            boolean isFavourite = cursorFiles.getInt(cursorFiles.getColumnIndex("isfavourite")) == 1;
            
            if (searchPattern.matcher(title).find() || 
                    searchPattern.matcher(description).find() || 
                    searchPattern.matcher(fileName).find()) {
            	// folderRid picks the type below: a rid that names a folder gives 7, any other
            	// owner, such as a card, gives 9; the walk further down handles both.
            	String folderRid  = cursorFiles.getString(cursorFiles.getColumnIndex("folder_rid"));

            	// 7: file inside a folder, 9: file attached to a card
            	listItems.add(new SafeboxEntry(
                		SafeboxFolder.folderExists(folderRid) ? 7 : 9, 
                		cursorFiles.getString(cursorFiles.getColumnIndex("rid")), 
                		cursorFiles.getString(cursorFiles.getColumnIndex("folder_rid")), 
                		cursorFiles.getString(cursorFiles.getColumnIndex("icon_rid")),
                        title, 
                        description, 
                        isFavourite, 
                        cursorFiles.getLong(cursorFiles.getColumnIndex("size"))+Integer.valueOf(SafeboxDatabase.getCipher().decryptString(cursorFiles.getBlob(cursorFiles.getColumnIndex("file_size")))), 
                        UUID.fromString(SafeboxDatabase.getCipher().decryptString(cursorFiles.getBlob(cursorFiles.getColumnIndex("file_uuid")))),
                        cursorFiles.getLong(cursorFiles.getColumnIndex("created")),
                        cursorFiles.getLong(cursorFiles.getColumnIndex("accessed")),
                        cursorFiles.getInt(cursorFiles.getColumnIndex("access_counter")),
                        cursorFiles.getInt(cursorFiles.getColumnIndex("sequence")),
                        cursorFiles.getLong(cursorFiles.getColumnIndex("modified")),
                        SafeboxFolder.getFolderName(getContext(), folderRid),
                        null
                    ));
            }
            cursorFiles.moveToNext();
        }
        cursorFiles.close();
        
        // filter out everything under recycle bin. This is not very efficient (!)
        ArrayList<SafeboxEntry> filteredListItems = new ArrayList<SafeboxEntry>();
        // Each entry is kept only if its parent chain ends at rootRid; reaching recycleBinRid, or
        // a folder with no parent, drops it.
        for(SafeboxEntry se:listItems) {
        	String folderRid = se.getUsername();
        	boolean finishedRecursion = false;
        	boolean highLevelIsClear = true;
        	String recycleBinRid = "ffffffff-ffff-ffff-ffff-ffffffffffff";
        	String rootRid = "00000000-0000-0000-0000-000000000000";
        	// walk up the folder tree until the root or the recycle bin is reached
        	while(!finishedRecursion) {
        		
        		if (folderRid.equals(rootRid)) {
        			finishedRecursion = true;
        		}else
        		if (folderRid.equals(recycleBinRid)) {
        			highLevelIsClear = false;
        			finishedRecursion = true;
        		} else {
        			// An entry may be owned by a card, as card-attached files are, so the walk
        			// steps from the card to its folder. For a file in card C, C in folder F and F
        			// under rootRid, the chain is C, F, rootRid and the file is kept; if F sat
        			// under recycleBinRid the file would be dropped.
        			if(SafeboxCard.cardExists(folderRid)) {
        				folderRid = SafeboxCard.loadCard(folderRid).getFolderRid();
        			} else {
        				SafeboxFolder f = SafeboxFolder.findFolder(folderRid);
        				if (f.getParentRid() == null) {
        					// the root folder was not reached; stop here and leave the item out, otherwise the loop would never end
        					highLevelIsClear = false;
        					finishedRecursion = true;
        				} else
        					folderRid = f.getParentRid();
        			}
        		}
        	}
        	if (highLevelIsClear)
        		filteredListItems.add(se);
        }
        
        
        
        // Sorting follows filtering so that dropped entries cost no comparisons; the comparator
        // uses the sort mode set at the start of doSearch.
        Collections.sort(filteredListItems, adapter.getComparator());
        
        // Refilled rather than replaced because the adapter holds this same list object.
        results.clear();
        results.addAll(filteredListItems);
        AppLog.logInfo(TAG + ".doSearch() finished");
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo(TAG + ".onActivityResult");
        // Only a viewer that returns RESULT_OK for this request reactivates the application and
        // reruns the search, so the list is rebuilt from current data.
        if (requestCode == REQUEST_CODE_OPEN && resultCode == RESULT_OK) {
            SafeboxApplication safeboxApplication = (SafeboxApplication)this.getApplicationContext();
            safeboxApplication.activate();
            new SearchLoadTask(this, this).execute();        
        }
    }


    @Override
    public void onBackPressed() {
        // Back handling is left entirely to historyHelper; super is not called.
        historyHelper.onBackButtonPressed();
    }

    
    @Override
    public void onClick(View v) {
        Vibro.doShort(getContext());
        AppLog.logInfo(TAG + ".onClick()");
        // Every click gives a short vibration first; clicks on any other view do nothing further.
        switch (v.getId()) {
            case R.id.topbar_menu_button:
                showPopupMenu();
                break;
            
            case R.id.topbar_search_button:
                // Opens the system search UI so the user can enter a new query.
                onSearchRequested();
                break;
            
            default:
                break;
        }
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo(TAG + ".onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.initActivity(this, savedInstanceState);
        setContentView(R.layout.safebox_search);
        AppLog.logInfo(TAG + ".onCreate()");
        
        // Listeners and adapter are set up before handleIntent runs at the end, because the search
        // reads the adapter's sort mode and comparator and fills results.
        historyHelper = new BackButtonLogic(getContext(), null);
        results = new ArrayList<SafeboxEntry>();
        adapter = new FolderListAdapter(this, R.layout.safebox_folder_item, results, AppSettings.getSortMode(), null);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        // The divider setting is applied once at creation, so a later change takes effect only
        // when the activity is recreated.
        if (AppSettings.isHideListDivider()) {
            getListView().setDivider(null);
        } else {
            getListView().setDivider(resolveAttributeDrawable(R.attr.ListDivider));
        }
        
        findViewById(R.id.topbar_search_button).setOnClickListener(this);
        menuButton = (ImageButton)findViewById(R.id.topbar_menu_button);
        menuButton.setOnClickListener(this);
        
        handleIntent(getIntent());
    }

    
    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()");
        // popupMenu stays null if the menu was never opened.
        if(popupMenu != null) {
            popupMenu.dismiss();
        }
        // Cancels the DelayLocker started in onPause, which always runs before onDestroy.
        DelayLocker.cancel(this);
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        Vibro.doShort(getContext());
        // Position indexes results directly, which is the sorted order the adapter shows.
        SafeboxEntry entry = results.get(position);
        // Card entries, with or without files, open the card viewer with their rid; types 7 and 9
        // open the file viewer.
        if (entry.getType() == TYPE_CARD || entry.getType() == TYPE_FILE) {
            Intent i = new Intent(this, SafeboxCardViewActivity.class);
            i.putExtra("cardRId", entry.getTitle());
            startActivityForResult(i, REQUEST_CODE_OPEN);
        } else {
            Intent i = new Intent(this, SafeboxFileViewActivity.class);
            i.putExtra("fileRId", entry.getTitle());
            startActivityForResult(i, REQUEST_CODE_OPEN);           
        }
    }
    
    
    @Override
    public boolean onItemLongClick(AdapterView l, View v, int position, long id) {
        Vibro.doShort(getContext());
        SafeboxEntry entry = results.get(position);
        ItemPopupMenu menu = new ItemPopupMenu(getContext());
        // Open file is offered for file entries, open card for card entries and for files attached
        // to a card (type 9), and open folder for every entry; 5, 4 and 3 are the ids passed with
        // these items to the menu whose select listener is a SearchActionHandler.
        if (entry.getType() == 7 || entry.getType() == 9) {
            menu.addItem(R.string.open_file, resolveAttributeId(R.attr.actionFileDrawable), 5);
        }
        if (entry.getType() == TYPE_CARD || entry.getType() == TYPE_FILE || entry.getType() == 9) {
            menu.addItem(R.string.open_card, resolveAttributeId(R.attr.actionCardDrawable), 4);
        }
        menu.addItem(R.string.open_folder, resolveAttributeId(R.attr.actionFolderDrawable), 3);
        menu.setSelectListener(new SearchActionHandler(this, entry));
        menu.create(entry.getUrl()).show();
        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logInfo("SafeboxSearchActivity.onNewIntent()");
        // setIntent makes getIntent return this newer search intent instead of the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    
    @Override
    protected void onPause() {
        AppLog.logInfo(TAG + ".onPause()");
        // Paired with DelayLocker.cancel in onResume and onDestroy.
        DelayLocker.start(this);
        super.onPause();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showPopupMenu();
        // Returning false stops the system options menu from showing, so only the custom popup
        // appears.
        return false;
    }


    @Override
    protected void onResume() {
        AppLog.logInfo(TAG + ".onResume()");
        // Cancels the DelayLocker started in the last onPause before settings are applied and
        // super resumes.
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);        
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo(TAG + ".onSaveInstanceState()");
        // Application settings state goes into the bundle before super saves the view state.
        AppSettings.saveState(outState);       
        super.onSaveInstanceState(outState);
    }

}
