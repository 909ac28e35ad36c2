/*
 * Keeps an in-memory index of the device's phone numbers, read from the Android contacts provider,
 * and answers contact, phone, favorite, search and photo lookups. Results are filled in with
 * capability and presence data from CapabilityApi and buddy data from CapqUtil. A single instance
 * is built by createInstance. Its constructor loads phonesList, phonesHash, uriHash and
 * contactIdHash through initPhones and registers mPhoneObserver, whose debounced timer tasks run
 * phonesChange to diff the provider against those maps and then request capabilities for the
 * numbers collected in modifiedList. Photos resolve through a weak contact cache, a weak stranger
 * cache and a pending-write cache; presence icons decoded by updateContactPhoto are queued as
 * provider operations and written in one batch ten seconds later by writeContactPhoto. Favorites
 * live in the separate FavoriteDbManager store, which is seeded once from starred contacts.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MANAGER the information of contact.
 */
@SuppressLint("ParserError")
public final class ContactsManager {
    static final String LOG_TAG = "HWRCSSDK";
    /**
     * Prefix joined to a class name to build log tags; TAG below is built this way for this class.
     */
    static final String TAG_Head = "Contact_";
    private static final String TAG = TAG_Head + "ContactsManager";
    /**
     * Type selectors compared by getContactList and updateOtherContactList: RCS keeps buddy-info
     * RCS users, ONLINE keeps RCS users with status 0, and any other value such as CONTACT applies
     * no filter.
     */
    public static final String CONTACT = "1";

    /**
     * The RCS type
     */
    public static final String RCS = "2";

    /**
     * The online type
     */
    public static final String ONLINE = "3";

    /**
     * The maximum image width
     */
    public static final int MAX_CONTACT_IMAGE_WIDTH = 90;

    /**
     * The maximum image height
     */
    public static final int MAX_CONTACT_IMAGE_HEIGHT = 90;


    /**
     * The value of result success
     */
    public static final int ZOK = 0;    // success
    /**
     * The value of result failed
     */
    public static final int ZFAILED = 1;// failed
    /**
     * Value of Contacts.HAS_PHONE_NUMBER for a contact with at least one number; only such
     * contacts get real buddy info from CapqUtil, the others get its invalid placeholder.
     */
    private static final int HAS_PHONE_NUMBER = 1;

    // METADATA SCHEMA
    // PHONE lookup keys
    private static final String COUNTRY = "data10";
    /**
     * Generic data column names read by name in getContactDetails; they only carry meaning on rows
     * of the postal and email MIME types tested there, since every data row of the contact passes
     * through the same cursor.
     */
    private static final String CITY = "data7";
    private static final String STATE = "data8";
    private static final String POSTCODE = "data9";
    private static final String STREET = "data4";
    private static final String EMAIL = "data1";
    private static final String EMAILTYPE = "data2";
    public static final String ACCOUNT_MANAGER_TYPE = "com.huawei.rcs";
    /**
     * Key in the "setting_config" preferences; true, which is also the default when the key is
     * absent, means the favorites store still has to be seeded from starred contacts by
     * getAllFavoriteContactList.
     */
    private static final String IS_NEED_INIT_FAVORITES = "IS_NEED_INIT_FAVORITES";

    /**
     * Context behind every content resolver call, every CapabilityApi lookup and the local
     * broadcasts; it is held for the life of the singleton.
     */
    private Context ctx;

    private static ContactsManager instance = null;
    /*
     * The function like this need can't do more than oen time, when you want to
     * re invoke it, please lock on it!!
     */
    public static synchronized void createInstance(Context ctx) {
        // The check sits inside a synchronized method, so two threads cannot both construct the
        // manager. Later calls, even with another Context, are ignored. The call must come from a
        // thread with a Looper, because construction creates mPhoneObserver with new Handler().
        if (instance == null) {
            instance = new ContactsManager(ctx);
        }
    }

    /**
     * Returns null until createInstance has run, so every caller depends on creation happening
     * first.
     */
    public static ContactsManager getInstance() {
        return instance;
    }

    /**
     * Used only as the initial capacity of the two weak photo maps; it does not limit how many
     * bitmaps they hold.
     */
    private static final int IMAGE_CAHCE_AMOUNT = 50;
    /**
     * Decoded photos of contacts, keyed by positive contact id. Keys are weakly held, so entries
     * can vanish at any time, and every read re-checks for missing or recycled bitmaps before
     * decoding again.
     */
    private WeakHashMap<Long, Bitmap> contactPhotoCache = new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT);
    /**
     * Photos for stranger ids, which are zero or negative. updateContactPhoto fills it and
     * getStrangerPhoto reads it.
     */
    private WeakHashMap<Long, Bitmap> strangerPhotoCache = new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT);
    /**
     * Bitmaps set by updateContactPhoto whose provider write is still queued. Both getContactPhoto
     * overloads return them, so a new photo shows before the batch lands; the delayed write task
     * empties the map when it flushes.
     */
    private ConcurrentHashMap<Long, Bitmap> waitWriteContactPhotoCache = new ConcurrentHashMap<Long, Bitmap>();
    /**
     * Maps the URI that SysApi.PhoneUtils.getOnlyUri builds from a formatted number to the
     * phone-row ids carrying it; rows of different contacts can share one key. A key is removed as
     * soon as its list empties, so any list found here has at least one id.
     */
    private ConcurrentHashMap<String, ArrayList<Long>> uriHash = new ConcurrentHashMap<String, ArrayList<Long>>();
    /**
     * Contact id to the ids of its phone rows with non-blank numbers, re-sorted ascending after
     * each insert.
     */
    private ConcurrentHashMap<Long, ArrayList<Long>> contactIdHash = new ConcurrentHashMap<Long, ArrayList<Long>>();
    /**
     * Phone data-row id (Phone._ID) to its cached BO_Phone. phonesChange compares against this map
     * to spot edited and deleted rows.
     */
    private ConcurrentHashMap<Long, BO_Phone> phonesHash = new ConcurrentHashMap<Long, BO_Phone>();
    /**
     * Holds the same BO_Phone objects as phonesHash, in provider sort-key order. It is a
     * synchronized list, so a full iteration must hold its lock, as getAllRCSPhones does.
     */
    private List<BO_Phone> phonesList = Collections.synchronizedList(new ArrayList<BO_Phone>());
    /**
     * Numbers that phonesChange marks for a capability request; the delayed capability task in
     * mPhoneObserver drains it.
     */
    private List<String> modifiedList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * True while no delayed photo write is scheduled. writeContactPhoto sets it to false and the
     * timer task sets it back after flushing.
     */
    private Boolean isIdle2Write = true;
    /**
     * Photo inserts and updates waiting for the next batch write. It is always used under its own
     * monitor, because updateContactPhoto and the write timer thread both touch it.
     */
    private ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();
    private static final float PHOTO_ROUND_CORNER_VALUE = 9.0f;

    /**
     * The constructor already registers mPhoneObserver, so this re-registers it, for example after
     * unregisterPhoneObserver. notifyForDescendants is false, so only notifications on the phone
     * URI itself reach onChange.
     */
    public void registerPhoneObserver() {
        ctx.getContentResolver().registerContentObserver(CommonDataKinds.Phone.CONTENT_URI,
                false, mPhoneObserver);
    }

    /**
     * After this call, provider edits no longer reach phonesChange, and the cached phone maps go
     * stale until the observer is registered again.
     */
    public void unregisterPhoneObserver() {
        ctx.getContentResolver().unregisterContentObserver(mPhoneObserver);
    }

    /**
     * Order matters here. The favorites store is initialised before any favorite query, and
     * initPhones fills the caches before the observer can fire phonesChange, which diffs against
     * them. mPhoneObserver is already set at this point, because field initialisers run before the
     * constructor body.
     */
    private ContactsManager(Context ctx) {
        this.ctx = ctx;
        FavoriteDbManager.init(ctx);
        initPhones();
        this.ctx.getContentResolver().registerContentObserver(
                CommonDataKinds.Phone.CONTENT_URI, false, mPhoneObserver);
    }

    /**
     * The Handler binds onChange delivery to the thread that built the manager. The real work is
     * moved onto timer threads, so that thread only schedules tasks.
     */
    private ContentObserver mPhoneObserver = new ContentObserver(
            new Handler()) {
        // One daemon timer thread runs every delayed task of this observer in sequence, so
        // phonesChange and the capability task never run at the same time.
        private Timer timer = new Timer(true);
        private TimerTask mInitPhoneTask = null;
        private TimerTask bCTask = null;
        private TimerTask mCapqTask = null;
        @Override
        public void onChange(boolean selfChange) {
            LogApi.d(TAG, "onChange enter");
            super.onChange(selfChange);
            // the contact number has changed, re-initialize number info
            if (mInitPhoneTask != null) {
                // Cancelling the pending task debounces bursts: five notifications within 1.8 s
                // leave only the last scheduled phonesChange, which runs 1.8 s after the final
                // notification.
                mInitPhoneTask.cancel();
            }
            mInitPhoneTask = new TimerTask() {
                @Override
                public void run() {
                    phonesChange();
                }
            };
            // re-read the phones after a delay of 1.8 seconds
            timer.schedule(mInitPhoneTask, 1800);

            // request capabilities
            if (SciCapq.supportCabDiscovery()) {
                // When discovery is supported, no per-number requests are sent from here and the
                // collected numbers are dropped.
                modifiedList.clear();
            } else {
                if (mCapqTask != null) {
                    // Same debounce as the phone task. The 4 s delay is longer than the 1.8 s
                    // phone delay and both tasks share one timer thread, so for a single change
                    // the capability pass reads modifiedList after phonesChange has filled it.
                    mCapqTask.cancel();
                }
                mCapqTask = new TimerTask() {
                    @Override
                    public void run() {
                        boolean bNeedBatchQuery = false;
                        int count = modifiedList.size();
                        // More than ten changed numbers switch to a single batch discovery. Eleven
                        // numbers give one startBatRcsUserDiscovery call and no per-number
                        // requests; ten numbers give ten requestCapabilities calls.
                        if (count > 10) {
                            bNeedBatchQuery = true;
                        }
                        for (int i = 0; i < count; i++) {
                            String number = modifiedList.get(i);
                            // Known RCS users get a local PHONEINFO_CHANGED broadcast carrying the
                            // refreshed Phone, whether or not a capability request follows for
                            // them.
                            Phone phone = ContactApi.getPhone(number);
                            if ((phone != null) && phone.isRcsUser()) {
                                LogApi.d(TAG, "sendBroadcastPhoneChangex " + number);
                                Intent intent = new Intent("com.huawei.rcs.contact.PHONEINFO_CHANGED");
                                intent.putExtra("phone", phone);
                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                            }

                            if (!bNeedBatchQuery) {
                                CapabilityApi.getInstance(ctx).requestCapabilities(number);
                            }
                        }// for (int i = 0; i < count; i++)

                        if (bNeedBatchQuery) {
                            SciCapq.startBatRcsUserDiscovery();
                        }
                        // Clearing after the loop makes the next change collect numbers into an
                        // empty list.
                        modifiedList.clear();
                    }
                };
                timer.schedule(mCapqTask, 4000);
            }
        }
    };

    private void initPhones() {
        // Every cache, including contact photos, is emptied first. A failed or empty query
        // therefore leaves empty caches rather than stale ones.
        phonesList.clear();
        phonesHash.clear();
        uriHash.clear();
        contactIdHash.clear();
        contactPhotoCache.clear();
        Cursor c = null;

        try {
            // Rows come back ordered by sort key. This fixes the order of phonesList and, right
            // after loading, makes the first id in each uriHash list the first matching row in
            // that order.
            c = ctx.getContentResolver().query(
                    CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {
                            CommonDataKinds.Phone._ID, CommonDataKinds.Phone.CONTACT_ID,
                            CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER,
                            CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.RAW_CONTACT_ID,
                            CommonDataKinds.Phone.PHOTO_ID, CommonDataKinds.Phone.SORT_KEY_PRIMARY },
                    null, null, CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
            // With no cursor or no rows the method returns with empty caches; the finally block
            // still closes the cursor.
            if (c == null || !c.moveToFirst()) {
                return;
            }

            int iID = c.getColumnIndex(CommonDataKinds.Phone._ID);// id
            int iContactID = c.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID); // contact_id
            int iRawContactID = c.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID);
            int iNumber = c.getColumnIndex(CommonDataKinds.Phone.NUMBER); // number
            int iDispalyName = c.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME); // display_name
            int iType = c.getColumnIndex(CommonDataKinds.Phone.TYPE); // type
            int iSortkey = c.getColumnIndex(CommonDataKinds.Phone.SORT_KEY_PRIMARY); // sort_key
            int iPhotoID = c.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID); // photo_id

            do {
                long id = c.getLong(iID);
                long contactId = c.getLong(iContactID);
                long rawContactId = c.getLong(iRawContactID);
                // Numbers are normalised with phoneNumFomat before caching, and every later URI
                // computation and comparison works on this formatted form.
                String strNumber = SysApi.PhoneUtils.phoneNumFomat(c.getString(iNumber));
                String displayname = c.getString(iDispalyName);
                int type = c.getInt(iType);
                String sortkey = c.getString(iSortkey);
                long photoid = c.getLong(iPhotoID);

                // Company and email are not read from the provider here; they are stored as null.
                String company = null;
                String email = null;

                BO_Phone boPhone = new BO_Phone(id, contactId, rawContactId,
                        strNumber, displayname, type, sortkey, photoid);
                boPhone.setCompany(company);
                boPhone.setEmail(email);
                // Every row is cached, including rows with blank numbers; only the URI and
                // contact-id indexes below skip blank numbers.
                phonesList.add(boPhone);
                phonesHash.put(id, boPhone);

                if ((strNumber != null) && !strNumber.trim().equals("")) {
                    // Rows sharing a URI collect in one list. For example, two contacts storing
                    // the same number produce one key holding both row ids.
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                    ArrayList<Long> strArray = uriHash.get(pcOnlyUri);
                    if (strArray == null) {
                        strArray = new ArrayList<Long>();
                    }
                    strArray.add(id);
                    uriHash.put(pcOnlyUri, strArray);

                    ArrayList<Long> strArrayId = contactIdHash.get(contactId);
                    if (strArrayId == null) {
                        strArrayId = new ArrayList<Long>();
                    }
                    strArrayId.add(id);
                    // Sorting keeps each contact's ids ascending: rows read as 12 then 5 end up as
                    // [5, 12].
                    if (strArrayId.size() > 1) {
                        Collections.sort(strArrayId);
                    }
                    contactIdHash.put(contactId, strArrayId);
                }// (strNumber != null)
            } while (c.moveToNext());
        } catch (Exception e) {
            // A failure stops the load part-way, and the rows read so far stay cached.
            LogApi.e(TAG, "initPhones Exception " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }// initPhones()

    /**
     * Incremental resync that runs on the observer's timer thread. It re-reads every phone row,
     * replaces each cached BO_Phone, re-indexes rows whose number changed, and then removes rows
     * that no longer exist. Unlike initPhones it never empties the maps first, so readers on other
     * threads keep seeing data during the pass.
     */
    private void phonesChange() {
        // Records the ids seen in this pass; any phonesHash entry not recorded here is treated as
        // deleted afterwards. When the query yields no rows, nothing is recorded, so every cached
        // phone is dropped.
        HashMap<Long, Long> phoneIdHash = new HashMap<Long, Long>();
        Cursor c = null;
        CapabilityApi capaApi = CapabilityApi.getInstance(ctx);

        try {
            c = ctx.getContentResolver().query(
                    CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {
                            CommonDataKinds.Phone._ID, CommonDataKinds.Phone.CONTACT_ID,
                            CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER,
                            CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.RAW_CONTACT_ID,
                            CommonDataKinds.Phone.PHOTO_ID, CommonDataKinds.Phone.SORT_KEY_PRIMARY },
                    null, null, CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
            if (c != null && c.moveToFirst()) {
                int iID = c.getColumnIndex(CommonDataKinds.Phone._ID);// id
                int iContactID = c.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID); // contact_id
                int iRawContactID = c.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID);
                int iNumber = c.getColumnIndex(CommonDataKinds.Phone.NUMBER); // number
                int iDispalyName = c.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME); // display_name
                int iType = c.getColumnIndex(CommonDataKinds.Phone.TYPE); // type
                int iSortkey = c.getColumnIndex(CommonDataKinds.Phone.SORT_KEY_PRIMARY); // sort_key
                int iPhotoID = c.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID); // photo_id

                do {
                    long id = c.getLong(iID);
                    long contactId = c.getLong(iContactID);
                    long rawContactId = c.getLong(iRawContactID);
                    String strNumber = SysApi.PhoneUtils.phoneNumFomat(c.getString(iNumber));
                    String displayname = c.getString(iDispalyName);
                    int type = c.getInt(iType);
                    String sortkey = c.getString(iSortkey);
                    long photoid = c.getLong(iPhotoID);

                    String pcNewOnlyUri = null;
                    String pcOldOnlyUri = null;
                    String company = null;
                    String email = null;

                    LogApi.d(TAG, "phonesChange contactId is "
                            + contactId + ", newNumber is " + strNumber);

                    String str = null;
                    // The previous number is read before the cached object is replaced, so it can
                    // be compared with the new number below.
                    BO_Phone boPhone = phonesHash.get(id);
                    if (boPhone != null) {
                        str = boPhone.getNumber();
                        // Each row is removed and re-appended as the cursor advances in sort-key
                        // order, so once the pass ends phonesList is again in the query's order.
                        phonesList.remove(boPhone);
                    }

                    // A new object replaces the old one even when nothing changed, so capability,
                    // presence or search details set on the old BO_Phone are not carried over.
                    BO_Phone boPhone1 = new BO_Phone(id, contactId, rawContactId,
                            strNumber, displayname, type, sortkey, photoid);
                    boPhone1.setCompany(company);
                    boPhone1.setEmail(email);
                    phonesList.add(boPhone1);
                    phonesHash.put(id, boPhone1);
                    phoneIdHash.put(id, id);

                    // The indexes are updated only when the number was added, changed or is null.
                    // Example: row 8 edited from A to B adds 8 under B's URI, removes it from A's
                    // list (dropping A's key if that empties it) and evicts the contact's photo.
                    // If A and B normalise to the same URI, the add and the removal of the first 8
                    // cancel out.
                    if ((str == null) || (strNumber == null)
                            || !str.equals(strNumber)) {
                        // Photo change
                        releaseSpecialImageCache(contactId);
                        // uriHash
                        if ((strNumber != null)
                                && !strNumber.trim().equals("")) {
                            pcNewOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                            if (capaApi != null) {
                                // The check runs before the id is added. A number is queued when
                                // its URI had no rows before this pass, or when no capability is
                                // cached for it.
                                if ((uriHash.get(pcNewOnlyUri) == null)
                                        || (capaApi.getCapabilities().get(pcNewOnlyUri) == null)) {
                                    modifiedList.add(strNumber);
                                }
                            }

                            ArrayList<Long> strArray = uriHash
                                    .get(pcNewOnlyUri);
                            if (strArray == null) {
                                strArray = new ArrayList<Long>();
                            }
                            strArray.add(id);
                            uriHash.put(pcNewOnlyUri, strArray);
                        }

                        if ((str != null) && !str.trim().equals("")) {
                            pcOldOnlyUri = SysApi.PhoneUtils.getOnlyUri(str);
                            ArrayList<Long> strArray = uriHash
                                    .get(pcOldOnlyUri);
                            if (strArray != null) {
                                int size = strArray.size();
                                for (int i = 0; i < size; i++) {
                                    // The Long element is unboxed for the comparison with the
                                    // primitive id, so values are compared rather than references.
                                    if (strArray.get(i) == id) {
                                        strArray.remove(i);
                                        break;
                                    }
                                }
                                // An emptied list drops its key, which keeps the rule that uriHash
                                // never holds an empty list.
                                if (strArray.size() == 0) {
                                    uriHash.remove(pcOldOnlyUri);
                                }
                            }
                        }

                        if (capaApi != null) {
                            // The URI that is now present in contacts is taken out of the
                            // recommend set, and the replaced URI is handed back; either argument
                            // is null when its number is blank.
                            capaApi.rmvRecommend(pcNewOnlyUri);
                            capaApi.addRecommend(pcOldOnlyUri);
                        }

                        // contactIdHash
                        ArrayList<Long> strArrayId = contactIdHash.get(contactId);
                        // The id is removed and then appended again, so it appears once and the
                        // list is re-sorted. The list used is the one for the row's current
                        // contact id.
                        if (strArrayId != null) {
                            int size = strArrayId.size();
                            for (int i = 0; i < size; i++) {
                                if (strArrayId.get(i) == id) {
                                    strArrayId.remove(i);
                                    break;
                                }
                            }// for
                        }

                        if (strArrayId == null) {
                            strArrayId = new ArrayList<Long>();
                        }
                        strArrayId.add(id);
                        if (strArrayId.size() > 1) {
                            Collections.sort(strArrayId);
                        }
                        contactIdHash.put(contactId, strArrayId);
                    }// (str == null) || (strNumber == null)
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the read loop, and the deletion sweep below still runs against
            // whatever ids were recorded.
            LogApi.e(TAG, "phonesChange Exception " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // have been deleted
        Iterator<Map.Entry<Long, BO_Phone>> iter = phonesHash.entrySet().iterator();
        // ConcurrentHashMap iterators allow entries to be removed while iterating, so the
        // phonesHash.remove call inside this loop does not throw ConcurrentModificationException.
        while (iter.hasNext()) {
            Map.Entry<Long, BO_Phone> entry = iter.next();
            long id = entry.getKey();
            // A cached row that the provider no longer returned counts as deleted. It leaves
            // phonesList, phonesHash and both indexes, and its contact's cached photo is evicted.
            if (phoneIdHash.get(id) == null) {
                BO_Phone boPhone = entry.getValue();
                if (boPhone == null) {
                    LogApi.d(TAG, "phonesChange boPhone is null");
                    continue;
                }
                long contactId = boPhone.getContact_id();
                String strNumber = boPhone.getNumber();
                phonesList.remove(boPhone);
                phonesHash.remove(id);
                releaseSpecialImageCache(contactId);

                // uriHash
                if ((strNumber != null) && !strNumber.trim().equals("")) {
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                    ArrayList<Long> strArray = uriHash.get(pcOnlyUri);
                    if (strArray != null) {
                        int uriSize = strArray.size();
                        for (int i = 0; i < uriSize; i++) {
                            if (strArray.get(i) == id) {
                                strArray.remove(i);
                                break;
                            }
                        }
                        if (strArray.size() == 0) {
                            uriHash.remove(pcOnlyUri);
                            // When the last row for a URI disappears, its number is also taken out
                            // of modifiedList, so the capability task does not query it.
                            modifiedList.remove(strNumber);
                        }// if
                    }

                    if (capaApi != null) {
                        // The removed number's URI is handed back to the recommend set.
                        capaApi.addRecommend(pcOnlyUri);
                    }
                }// if ((strNumber != null)

                // contactIdHash
                ArrayList<Long> strArrayId = contactIdHash.get(contactId);
                if (strArrayId != null) {
                    int contactIdSize = strArrayId.size();
                    for (int i = 0; i < contactIdSize; i++) {
                        if (strArrayId.get(i) == id) {
                            strArrayId.remove(i);
                            break;
                        }
                    }

                    // A contact left with no phone rows loses its contactIdHash key.
                    if (strArrayId.size() == 0) {
                        contactIdHash.remove(contactId);
                    }
                }
            }// if (phoneIdHash.get(id) == null)
        }// while
        phoneIdHash.clear();
    }// phonesChange()

    /**
     * Returns the live map, not a copy; phonesChange keeps changing it from the timer thread.
     */
    public ConcurrentHashMap<Long, BO_Phone> getPhonesHash() {
        return phonesHash;
    }// getPhonesHash()


    /**
     * Returns the live URI index, shared with phonesChange, rather than a copy.
     */
    public ConcurrentHashMap<String, ArrayList<Long>> getUriHash() {
        return uriHash;
    }// getUriHash()

    /**
     * Returns the live contact-id index, shared with phonesChange, rather than a copy.
     */
    public ConcurrentHashMap<Long, ArrayList<Long>> getContactIdHash() {
        return contactIdHash;
    }

    /**
     * clear the stranger photo cache
     */
    public void clearStrangerPhotoCache() {
        // Only stranger photos are dropped; contact photos stay cached.
        strangerPhotoCache.clear();
    }// clearStrangerPhotoCache()

    /**
     * get all phones
     *
     * @return
     */
    public List<BO_Phone> getAllPhones() {
        // Takes a snapshot copy so callers can iterate it without holding phonesList's lock; the
        // BO_Phone objects themselves are still shared.
        List<BO_Phone> allPhones =
                new ArrayList<BO_Phone>(phonesList);
        return allPhones;
    }// getAllPhones()

    /**
     * get all rcs phones
     *
     * @return
     */
    public List<BO_Phone> getAllRCSPhones() {
        List<BO_Phone> rcsPhones = new ArrayList<BO_Phone>();

        // The list's lock is held for the whole walk, as a synchronized list requires, so
        // phonesChange blocks on its add and remove calls until this loop ends.
        synchronized (phonesList) {
            for (BO_Phone boPhone : phonesList) {
                // reset any previous search match
                boPhone.clearSearchMatchInfo();
                String strNumber = boPhone.getNumber();
                // Phones whose number yields no URI are skipped.
                String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);

                if ((pcOnlyUri == null) || pcOnlyUri.trim().equals("")) {
                    continue;
                }

                // Only phones with a cached capability whose RCS type is neither 3 nor 0xff are
                // returned. Capability and presence are set on the shared BO_Phone objects
                // themselves, not on copies.
                BO_Capability boCapability = (CapabilityApi.getInstance(ctx).getCapabilities()).get(pcOnlyUri);
                // if you want to display offline and online, don't check boCapability.getActiveStatus != 0
                if ((boCapability != null) && (boCapability.getRCSType() != 3) && (boCapability.getRCSType() != 0xff)) {
                    PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres()).get(pcOnlyUri);
                    BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
                    boPhone.setCapability(boCapability);
                    boPhone.setPres(boPres);
                    rcsPhones.add(boPhone);
                } else {
                    LogApi.d(TAG, "getAllRCSPhones boCapability(" + strNumber + ") is null or is not rcs user, pcOnlyUri = " + pcOnlyUri);
                }
            }
        }

        return rcsPhones;
    }// getAllRCSPhones()

    /**
     * get all contact list
     *
     * @return
     */
    public List<_ContactSummary> getAllContactList() {
        // Builds one summary per aggregate contact in sort-key order. It returns an empty list
        // when there are no rows, and a partial list if a row throws.
        List<_ContactSummary> contactList = new ArrayList<_ContactSummary>();
        ContentResolver resolver = ctx.getContentResolver();
        Cursor c = null;

        try {
            c = resolver.query(
                    Contacts.CONTENT_URI,
                    new String[] { Contacts._ID, Contacts.PHOTO_ID,
                            Contacts.HAS_PHONE_NUMBER, Contacts.DISPLAY_NAME,
                            Contacts.SORT_KEY_PRIMARY }, null, null,
                    Contacts.SORT_KEY_PRIMARY + " asc");
            if (c == null || !c.moveToFirst()) {
                return contactList;
            }

            int iID = c.getColumnIndex(Contacts._ID); //id
            int iPhotoID = c.getColumnIndex(Contacts.PHOTO_ID); //photo_id
            int iDisplayName = c.getColumnIndex(Contacts.DISPLAY_NAME); // display_name
            int iSortkey = c.getColumnIndex(Contacts.SORT_KEY_PRIMARY); // sort_key
            int iHasPhoneNumber = c.getColumnIndex(Contacts.HAS_PHONE_NUMBER);

            do {
                _ContactSummary contact = new _ContactSummary();
                Long contactId = c.getLong(iID);
                contact.setContactId(contactId);
                long photoId = c.getLong(iPhotoID);
                contact.setPhotoId(photoId);
                String name = c.getString(iDisplayName);
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                contact.setDisplayName(name);
                String sortKey = c.getString(iSortkey);
                if (TextUtils.isEmpty(sortKey)) {
                    sortKey = "";
                }
                contact.setSortkey(sortKey);

                // Contacts without a number skip the CapqUtil lookup by contact id and get its
                // invalid placeholder, which still supplies the RCS flag, status, note and
                // domains.
                boolean bHasPhoneNumber = (HAS_PHONE_NUMBER == c.getInt(iHasPhoneNumber)) ? true : false;
                CapqUtil.BuddyInfo buddyInfo = bHasPhoneNumber ?
                        CapqUtil.getInstance().getBuddyInfo(contactId) :
                            CapqUtil.getInstance().getInvalidBuddyInfo();
                contact.setRcsUser(buddyInfo.isRcsUser());
                contact.setStatus(buddyInfo.getStatus());
                contact.setNote(buddyInfo.getNote());
                contact.setDomains(buddyInfo.getDomains());

                contactList.add(contact);
            } while (c.moveToNext());
        } catch (Exception e) {
            LogApi.e(TAG, "getAllContactList Exception " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return contactList;
    }// getAllContactList()

    /**
     * update the rcs and status and note and photo
     *
     * @param contactList
     * @param photoCache
     * @param updateNumber
     */
    public void updateContactList(List<_ContactSummary> contactList,
            LruCache<Long, Bitmap> photoCache, List<String> updateNumber) {

        // Without both a non-empty list and updated numbers there is nothing to refresh, and the
        // list is left as it is.
        if (contactList == null || contactList.isEmpty() || updateNumber == null
                || updateNumber.isEmpty()) {
            return;
        }

        // Buddy info is collected per contact id. If numbers A and B both belong to contact 3,
        // getBuddyInfo(3) runs twice but the map keeps one entry.
        HashMap<Long, CapqUtil.BuddyInfo> buddyInfoHash = new HashMap<Long, CapqUtil.BuddyInfo>();
        for (String number : updateNumber) {
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            // Numbers that belong to no cached phone row have no uriHash entry and are skipped.
            ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
            if (uriArray == null) {
                LogApi.d(TAG, "HRCS , updateContactList uriArray is null, number = " + number);
                continue;
            }

            int uriSize = uriArray.size();
            for (int i = 0; i < uriSize; i++) {
                long id = uriArray.get(i);
                BO_Phone phone = phonesHash.get(id);
                if (phone != null) {
                    long contactId = phone.getContact_id();
                    CapqUtil.BuddyInfo buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    buddyInfoHash.put(contactId, buddyInfo);
                }
            }// for
        }// for

        // Summaries of contacts not reached through the updated numbers keep their old values.
        // Matched summaries get their photo refreshed in photoCache (removed when none is found)
        // and their buddy fields overwritten in place.
        for (_ContactSummary contact : contactList) {
            long contactId = contact.getContactId();
            CapqUtil.BuddyInfo buddyInfo = buddyInfoHash.get(contactId);
            if (buddyInfo != null) {

                if (photoCache != null) {
                    // Uses the contact's photo id, after checking contactPhotoCache and the
                    // pending-write bitmaps.
                    Bitmap bmp = getContactPhoto(contact);
                    if (bmp != null) {
                        photoCache.put(contactId, bmp);
                    } else {
                        photoCache.remove(contactId);
                    }
                }

                contact.setRcsUser(buddyInfo.isRcsUser());
                contact.setStatus(buddyInfo.getStatus());
                contact.setNote(buddyInfo.getNote());
                contact.setDomains(buddyInfo.getDomains());
            }
        }

        buddyInfoHash.clear();
    }// updateContactList()

    /**
     * Lists contacts whose buddy info marks them as RCS users, in sort-key order.
     */
    public List<_ContactSummary> getAllRCSContactList() {
        return getContactList(RCS);
    }// getAllRCSContactList()

    /**
     * update the rcs and status and note and photo
     *
     * @param contactList
     * @param photoCache
     * @param updateNumber
     */
    public void updateRCSContactList(List<_ContactSummary> contactList,
            LruCache<Long, Bitmap> photoCache, List<String> updateNumber) {

        // Refreshes matched entries in place and removes those that are no longer RCS users.
        updateOtherContactList(contactList, photoCache, updateNumber, RCS);

    }// updateRCSContactList()

    /**
     * Lists RCS users whose buddy status is 0, the same test that searchOnlineContact applies.
     */
    public List<_ContactSummary> getAllOnlineContactList() {
        return getContactList(ONLINE);
    }

    /**
     * update the online(rcs and status == 0) and status and note and photo
     *
     * @param contactList
     * @param photoCache
     * @param updateNumber
     */
    public void updateOnlineContactList(List<_ContactSummary> contactList,
            LruCache<Long, Bitmap> photoCache, List<String> updateNumber) {

        // Refreshes matched entries in place and removes those that are no longer online under the
        // status-0 test.
        updateOtherContactList(contactList, photoCache, updateNumber, ONLINE);

    }// updateOnlineContactList()

    /**
     * Filter shared by the RCS and ONLINE lists. The projection is null, so every contact column
     * is fetched and each is looked up by name on each row.
     */
    private List<_ContactSummary> getContactList(String type) {
        List<_ContactSummary> contactList = new ArrayList<_ContactSummary>();
        ContentResolver resolver = ctx.getContentResolver();
        Cursor c = null;

        try {
            c = resolver.query(Contacts.CONTENT_URI, null, null, null,
                    Contacts.SORT_KEY_PRIMARY + " asc");
            if (c == null || !c.moveToFirst()) {
                return contactList;
            }

            int iHasPhoneNumber = c.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
            do {
                Long contactId = c.getLong(c.getColumnIndex(Contacts._ID));
                boolean bHasPhoneNumber = (HAS_PHONE_NUMBER == c.getInt(iHasPhoneNumber)) ? true : false;
                CapqUtil.BuddyInfo buddyInfo = bHasPhoneNumber ?
                        CapqUtil.getInstance().getBuddyInfo(contactId) :
                            CapqUtil.getInstance().getInvalidBuddyInfo();

                // In a do-while loop, continue jumps to the moveToNext condition, so a filtered
                // contact is simply skipped.
                if (RCS.equals(type) && !buddyInfo.isRcsUser()) {
                    continue;
                }
                if (ONLINE.equals(type) && (!buddyInfo.isRcsUser() || buddyInfo.getStatus() != 0)) {
                    continue;
                }

                _ContactSummary contact = new _ContactSummary();
                contact.setContactId(contactId);
                contact.setPhotoId(c.getLong(c.getColumnIndex(Contacts.PHOTO_ID)));
                String name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                contact.setDisplayName(name);
                String sortKey = c.getString(c.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
                if (TextUtils.isEmpty(sortKey)) {
                    sortKey = "";
                }
                contact.setSortkey(sortKey);
                contact.setRcsUser(buddyInfo.isRcsUser());
                contact.setStatus(buddyInfo.getStatus());
                contact.setNote(buddyInfo.getNote());
                contact.setDomains(buddyInfo.getDomains());

                contactList.add(contact);
            } while (c.moveToNext());
        } catch (Exception e) {
            LogApi.e(TAG, "getContactList Exception " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return contactList;
    }// getContactList()

    /**
     * Performs the same refresh as updateContactList and also removes matched entries that no
     * longer fit the type. Only entries already in contactList are touched; a contact that newly
     * qualifies is not added here.
     */
    private void updateOtherContactList(List<_ContactSummary> contactList,
            LruCache<Long, Bitmap> photoCache, List<String> updateNumber, String type) {

        if (contactList == null || contactList.isEmpty() || updateNumber == null
                || updateNumber.isEmpty()) {
            return;
        }

        HashMap<Long, CapqUtil.BuddyInfo> buddyInfoHash = new HashMap<Long, CapqUtil.BuddyInfo>();
        for (String number : updateNumber) {
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
            if (uriArray == null) {
                LogApi.d(TAG, "HRCS , updateRCSContactList uriArray is null, number = " + number);
                continue;
            }

            int uriSize = uriArray.size();
            for (int i = 0; i < uriSize; i++) {
                long id = uriArray.get(i);
                BO_Phone phone = phonesHash.get(id);
                if (phone != null) {
                    long contactId = phone.getContact_id();
                    CapqUtil.BuddyInfo buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    buddyInfoHash.put(contactId, buddyInfo);
                }
            }// for
        }// for

        // contacts that no longer match the type are removed afterwards
        List<_ContactSummary> tempList = new ArrayList<_ContactSummary>();
        // Removal waits for removeAll after the loop, because removing from contactList while the
        // for-each is iterating it would throw ConcurrentModificationException on lists such as
        // ArrayList.
        for (_ContactSummary contact : contactList) {
            long contactId = contact.getContactId();
            CapqUtil.BuddyInfo buddyInfo = buddyInfoHash.get(contactId);
            if (buddyInfo != null) {
                if (RCS.equals(type) && !buddyInfo.isRcsUser()) {
                    tempList.add(contact);
                    continue;
                }
                if (ONLINE.equals(type) && (!buddyInfo.isRcsUser() || buddyInfo.getStatus() != 0)) {
                    tempList.add(contact);
                    continue;
                }

                if (photoCache != null) {
                    Bitmap bmp = getContactPhoto(contact);
                    if (bmp != null) {
                        photoCache.put(contactId, bmp);
                    } else {
                        photoCache.remove(contactId);
                    }
                }

                contact.setRcsUser(buddyInfo.isRcsUser());
                contact.setStatus(buddyInfo.getStatus());
                contact.setNote(buddyInfo.getNote());
                contact.setDomains(buddyInfo.getDomains());
            }
        }
        contactList.removeAll(tempList);

        buddyInfoHash.clear();
    }// updateOtherContactList()

    /**
     * get all favorite list
     *
     * @return
     */
    public List<_ContactSummary> getAllFavoriteContactList(int getCount) {

        SharedPreferences sp = ctx
                .getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // The first call seeds the store with at most getCount starred contacts and then stores
        // the flag as false, so later calls never reseed, even if the store is emptied. commit
        // writes synchronously before the query below.
        if (sp.getBoolean(IS_NEED_INIT_FAVORITES, true)) {
            initFavoriteContact(getCount);
            sp.edit().putBoolean(IS_NEED_INIT_FAVORITES, false).commit();
        }

        List<_ContactSummary> contactList = new ArrayList<_ContactSummary>();
        ContentResolver resolver = ctx.getContentResolver();
        Cursor curFavorite = null;
        try {
            // Favorite rows are read in store order, and each one leads to its own contact query.
            curFavorite = FavoriteDbManager.query(
                    FavoriteDbManager.CONTENT_URI, null, null, null, null);
            if (curFavorite == null || !curFavorite.moveToFirst()) {
                return contactList;
            }

            do {
                Cursor c = null;
                Long contactId = curFavorite.getLong(curFavorite
                        .getColumnIndex("ContactId"));
                try {
                    c = resolver.query(Contacts.CONTENT_URI, null,
                            Contacts._ID + "=?",
                            new String[] { Long.toString(contactId) },
                            Contacts.SORT_KEY_PRIMARY + " asc");
                    // A favorite whose contact no longer exists is deleted from the store and
                    // skipped. The continue still runs the inner finally and then moves to the
                    // next favorite.
                    if (c == null || c.getCount() <= 0) {
                        FavoriteDbManager.delete(
                                FavoriteDbManager.CONTENT_URI, "ContactId=?",
                                new String[] { Long.toString(contactId) });
                        LogApi.d(TAG, "HRCS , getAllFavoriteContactList delete contactId = " + Long.toString(contactId));
                        continue;
                    }
                    c.moveToFirst();
                    _ContactSummary contact = new _ContactSummary();
                    contact.setContactId(contactId);
                    int iPhotoID = c.getColumnIndex(Contacts.PHOTO_ID);
                    contact.setPhotoId(c.getLong(iPhotoID));

                    int iDisplayName = c
                            .getColumnIndex(Contacts.DISPLAY_NAME);
                    String name = c.getString(iDisplayName);

                    int iHasPhoneNumber = c.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                    int iHasPhoneNum = c.getInt(iHasPhoneNumber);
                    boolean bHasPhoneNum = (HAS_PHONE_NUMBER == iHasPhoneNum) ? true : false;

                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    contact.setDisplayName(name);

                    int iSortkey = c.getColumnIndex(Contacts.SORT_KEY_PRIMARY);
                    String sortKey = c.getString(iSortkey);
                    if (!TextUtils.isEmpty(sortKey)) {
                        contact.setSortkey(sortKey);
                    } else {
                        contact.setSortkey("");
                    }

                    // Unlike the other list builders, this one does not set domains on favorite
                    // summaries.
                    CapqUtil.BuddyInfo buddyInfo = bHasPhoneNum ?
                            CapqUtil.getInstance().getBuddyInfo(contactId) :
                                CapqUtil.getInstance().getInvalidBuddyInfo();
                    contact.setRcsUser(buddyInfo.isRcsUser());
                    contact.setStatus(buddyInfo.getStatus());
                    contact.setNote(buddyInfo.getNote());

                    contactList.add(contact);
                } catch (Exception e) {
                    // An error on one favorite is logged and the loop moves on to the next one.
                    LogApi.e(TAG, "getAllFavoriteContactList Exception1 " + e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }// finally1
            } while (curFavorite.moveToNext());
        } catch (Exception e) {
            LogApi.e(TAG, "getAllFavoriteContactList Exception2 " + e);
        } finally {
            if (curFavorite != null) {
                curFavorite.close();
            }
        }// finally2
        return contactList;
    }// getAllFavoriteContactList()

    /**
     * init all favorite contact
     *
     * @param getCount
     */
    private void initFavoriteContact(int getCount) {
        // Starred contacts are taken in localized display-name order, so the seeded favorites
        // follow that order.
        String sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor_fromsys = null;
        try {
            cursor_fromsys = resolver.query(Contacts.CONTENT_URI, null,
                    Contacts.STARRED + "=?", new String[] { "1" }, sortOrder);
            if (cursor_fromsys == null || !cursor_fromsys.moveToFirst()) {
                return;
            }

            int count = 0;
            do {
                long ContactId = cursor_fromsys.getLong(cursor_fromsys
                        .getColumnIndex(Contacts._ID));
                ContentValues contentValues = new ContentValues();
                contentValues.put("ContactId", ContactId);
                FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI,
                        contentValues);
                count++;
            } while (cursor_fromsys.moveToNext() && (count < getCount));
        } catch (Exception e) {
            LogApi.e(TAG, "initFavoriteContact Exception " + e);
        } finally {
            if (cursor_fromsys != null) {
                cursor_fromsys.close();
            }
        }
    }// initFavoriteContact()

    /**
     * Get social network
     *
     * @param strNumber
     *            Corresponding number
     * @return Return corresponding social network
     */
    public String getSocialNetwork(String strNumber) {
        // Returns an empty string when the number yields no URI or has no presence entry.
        String socialNetwork = "";
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(strNumber));
        if ((pcOnlyUri != null) && !pcOnlyUri.trim().equals("")) {
            PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres()).get(pcOnlyUri);
            if (presInfo != null) {
                socialNetwork = presInfo.strSocialNetwork;
            }
        }
        return socialNetwork;
    }// getSocialNetwork()

    /**
     * Get a phone because there may be more than one phone number
     * So there is a lot of information to match search in the search keyword, if you only need to
     * interact with a phone number, it is recommended to get a phone number from the uri with a
     * to ensure that the matching information on the only.
     * @param strNumber
     * @param needNickName
     * @return
     */
    public BO_Phone getPhoneInfoByNumber(String strNumber, boolean needNickName) {
        BO_Phone boPhone = null;

        // Null or blank input returns null without any lookup.
        if ((strNumber != null) && !(strNumber.trim().equals(""))) {
            // The raw input is kept because the provider fallback below matches Phone.NUMBER
            // exactly as stored, while the caches are keyed by the formatted form.
            String orgNumber = strNumber;
            strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);

            if ((pcOnlyUri == null) || pcOnlyUri.trim().equals("")) {
                LogApi.d(TAG, "getPhoneInfoByNumber number is null, number = " + strNumber + ", pcOnlyUri = " + pcOnlyUri);
                return boPhone;
            }

            LogApi.i(TAG, "getPhoneInfoByNumber pcOnlyUri : " + pcOnlyUri + ", number: " + strNumber);

            ArrayList<Long> strArray = uriHash.get(pcOnlyUri);
            if (strArray != null) {
                // The first row id listed for this URI is used. uriHash never keeps an empty list,
                // so element 0 exists. A number shared by several contacts yields only that first
                // row.
                long id = strArray.get(0);
                boPhone = phonesHash.get(id);
                // An id that is in uriHash but missing from phonesHash returns null at once,
                // without trying the stranger fallback.
                if (boPhone == null) {
                    LogApi.d(TAG, "getPhoneInfoByNumber from uriHash failed, number = " + strNumber + ", pcOnlyUri = " + pcOnlyUri);
                    return boPhone;
                }
            } else {// look up the original number in the contacts database
                // Runs when the caches know the number under no URI, which covers rows added since
                // the last resync.
                String where = CommonDataKinds.Phone.NUMBER + " = ?";

                Cursor c = null;
                try {
                    c = ctx.getContentResolver().query(
                            CommonDataKinds.Phone.CONTENT_URI,
                            new String[] { CommonDataKinds.Phone._ID, CommonDataKinds.Phone.CONTACT_ID,
                                    CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER,
                                    CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.RAW_CONTACT_ID,
                                    CommonDataKinds.Phone.PHOTO_ID, CommonDataKinds.Phone.SORT_KEY_PRIMARY }, where,
                            new String[] { orgNumber }, CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");

                    if (c != null && c.moveToFirst()) {
                        int iID = c.getColumnIndex(CommonDataKinds.Phone._ID);// id
                        int iContactID = c.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID); // contact_id
                        int iRawContactID = c.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID);
                        int iDispalyName = c.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME); // display_name
                        int iNumber = c.getColumnIndex(CommonDataKinds.Phone.NUMBER); // number
                        int iType = c.getColumnIndex(CommonDataKinds.Phone.TYPE); // type
                        int iSortkey = c.getColumnIndex(CommonDataKinds.Phone.SORT_KEY_PRIMARY); // sort_key
                        int iPhotoID = c.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID); // photo_id

                        long id = c.getLong(iID);
                        long contactId = c.getLong(iContactID);
                        long rawContactId = c.getLong(iRawContactID);
                        String displayname = c.getString(iDispalyName);
                        // strNumber becomes the formatted number as stored in the matched row.
                        strNumber = SysApi.PhoneUtils.phoneNumFomat(c.getString(iNumber));
                        int type = c.getInt(iType);
                        String sortkey = c.getString(iSortkey);
                        long photoid = c.getLong(iPhotoID);

                        // The row found here is returned without being added to phonesHash or
                        // uriHash.
                        boPhone = new BO_Phone(id, contactId, rawContactId,
                                strNumber, displayname, type, sortkey, photoid);
                    }
                } catch (Exception e) {
                    LogApi.e(TAG, "getPhoneInfoByNumber Exception " + e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

            if (boPhone != null) {
                // Capability and presence are looked up by the URI of the caller's number, not of
                // the matched row.
                BO_Capability boCapability = (CapabilityApi.getInstance(ctx).getCapabilities()).get(pcOnlyUri);
                PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres()).get(pcOnlyUri);
                BO_Pres boPres = PresAllInfo.transferToPres(presInfo);

                boPhone.setCapability(boCapability);
                boPhone.setPres(boPres);
            } else {
                    // A number that belongs to no contact row falls back to the recommend list or
                    // the stranger registry.
                    boPhone = getStrangeInfoByNumber(strNumber, needNickName);
            }
            
        }

        return boPhone;
    }// getPhoneInfoByNumber()

    /**
     * get Stranger info by number
     *
     * @param strNumber
     *            phone number
     * @return BO_Phone the information of stranger
     */
    public BO_Phone getStrangeInfoByNumber(String strNumber, boolean needNickName) {
        BO_Phone boPhone = null;
        BO_Recommend boRecommend;
        // Recommended numbers are converted from their BO_Recommend. Any other number is
        // registered with addStranger and read back from the stranger map, and null is returned
        // when that yields nothing.
        if ((strNumber != null) && !(strNumber.trim().equals(""))) {
            strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
            boRecommend = (CapabilityApi.getInstance(ctx).getRecommends())
                    .get(pcOnlyUri);
            if (boRecommend == null) {
                // stranger
                CapabilityApi.getInstance(ctx).addStranger(strNumber);
                boPhone = (CapabilityApi.getInstance(ctx).getStranger())
                        .get(pcOnlyUri);
                if (boPhone == null) {
                    LogApi.d(TAG, "getStrangeInfoByNumber boPhone is null, number = " + strNumber + ", pcOnlyUri = " + pcOnlyUri);
                    return null;
                }
            } else {
                // in recommend list
                boPhone = BO_Recommend.transferToPhone(boRecommend);
                // Without needNickName, the recommended entry's display name is blanked.
                if (!needNickName) {
                    boPhone.setDisplayname("");
                }
            }
            // Capability and presence are attached in the same way as for contact phones.
            BO_Capability boCapability = (CapabilityApi.getInstance(ctx)
                    .getCapabilities()).get(pcOnlyUri);
            PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres())
                    .get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(presInfo);

            boPhone.setCapability(boCapability);
            boPhone.setPres(boPres);
        }
        return boPhone;
    }// getStrangeInfoByNumber()

    /**
     * @see BO_Phone
     * @param strNumber
     *            Corresponding number
     * @return There may be more than one phone number, which requires a collection
     */
    public List<BO_Phone> getPhoneList(String strNumber) {
        List<BO_Phone> phones = null;

        // Returns null for blank input or for a number without a URI. Otherwise it returns a list,
        // possibly empty, holding every cached row for the URI, or one stranger entry.
        if ((strNumber != null) && !strNumber.trim().equals("")) {
            phones = new ArrayList<BO_Phone>();
            strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
            if ((pcOnlyUri != null) && !pcOnlyUri.trim().equals("")) {
                ArrayList<Long> strArray = uriHash.get(pcOnlyUri);
                if (strArray != null) {
                    // One capability object and one presence object are looked up per URI and set
                    // on every matching row.
                    BO_Capability boCapability = (CapabilityApi.getInstance(ctx).getCapabilities()).get(pcOnlyUri);
                    PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres()).get(pcOnlyUri);
                    BO_Pres boPres = PresAllInfo.transferToPres(presInfo);

                    int size = strArray.size();
                    for (int i = 0; i < size; i++) {
                        long id = strArray.get(i);
                        BO_Phone boPhone = phonesHash.get(id);
                        if (boPhone != null) {
                            boPhone.setCapability(boCapability);
                            boPhone.setPres(boPres);
                            LogApi.d(TAG, "getPhoneList contactId = " + boPhone.getContact_id() + ", name = " + boPhone.getDisplayname());
                            phones.add(boPhone);
                        }
                    }// for
                }

                // The stranger lookup runs only when no contact row carries the number.
                if (phones.size() == 0) {
                    // try stranger
                        BO_Phone boPhone = getStrangeInfoByNumber(strNumber, true);
                        if (boPhone != null) {
                            phones.add(boPhone);
                        }
                }
            } else {
                LogApi.d(TAG, "getPhoneList pcOnlyUri is null, number = " + strNumber);
                phones = null;
            }
        }// if

        return phones;
    }// getPhoneList()


    /**
     * get all phone number by contact id
     *
     * @param ContactId
     *            contact id
     * @return all phone
     */
    public List<String> getAllPhoneNumberByContactId(long ContactId) {
        // Reads the provider directly rather than contactIdHash, so rows not yet cached are
        // included. It returns an empty list on no rows or on error.
        List<String> result = new ArrayList<String>();
        Cursor phonesCursor = null;
        try {
            String number = "";
            phonesCursor = ctx
                    .getContentResolver()
                    .query(CommonDataKinds.Phone.CONTENT_URI, new String[] { CommonDataKinds.Phone.NUMBER },
                            CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null,
                            CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
            if (phonesCursor != null && phonesCursor.moveToFirst()) {
                do {
                    number = phonesCursor.getString(0);
                    String strNumber = SysApi.PhoneUtils.phoneNumFomat(number);
                    result.add(strNumber);
                } while (phonesCursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getAllPhoneNumberByContactId Exception " + e);
        } finally {
            if (null != phonesCursor) {
                phonesCursor.close();
            }
        }

        return result;
    }// getAllPhoneNumberByContactId

    /**
     * get the phones' name
     *
     * @param phonesNumber
     *            phones
     * @return the name
     */
    public HashMap<String, String> lookupPhonesName(List<String> phonesNumber) {
        HashMap<String, String> result = new HashMap<String, String>();
        // Works on a snapshot copy, so the comparisons do not hold phonesList's lock. The cost
        // grows with the number of inputs times the number of phones.
        List<BO_Phone> phonesList_cache = new ArrayList<BO_Phone>(this.phonesList);
        for (String number : phonesNumber) {
            try {
                Iterator<BO_Phone> it = phonesList_cache.iterator();
                while (it.hasNext()) {
                    BO_Phone phone = it.next();
                    // The first phone in list order whose number matches under compareUri wins.
                    // Input numbers with no match are absent from the result map.
                    if (SysApi.PhoneUtils.compareUri(number, phone.getNumber())) {
                        result.put(number, phone.getDisplayname());
                        break;
                    }
                }// while
            } catch (Exception e) {
                LogApi.e(TAG, "lookupPhonesName Exception " + e);
            }
        }

        phonesList_cache.clear();

        return result;
    } // lookupPhonesName

    /**
     * delete the contact
     *
     * @param contactId
     *            contact id
     */
    public void deleteContact(long contactId) {
        Uri u = Uri.withAppendedPath(Contacts.CONTENT_URI, "" + contactId);
        // Only the deleted row count is logged; nothing is returned to the caller.
        int result = ctx.getContentResolver().delete(u, null, null);
        LogApi.d(TAG, "deleteContact result:" + result);
    }

    /**
     * get the details of contact
     *
     * @param contactId
     *            id of contact
     * @return BO_Contact
     */
    public BO_Contact getContactDetails(long contactId) {
        Cursor cursorContact = null;
        String contactDisplayName = null;
        // The BO_Contact is returned even when the queries fail, carrying at least the id; the
        // display name stays null when the contact row is missing.
        BO_Contact boContact = new BO_Contact();
        boContact.setId(contactId);

        try {
            cursorContact = ctx.getContentResolver().query(Contacts.CONTENT_URI,
                    new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY },
                    Contacts._ID + " = " + contactId, null, Contacts.SORT_KEY_PRIMARY + " asc");

            if ((cursorContact != null) && cursorContact.moveToFirst()) {
                int iDisplayName = cursorContact.getColumnIndex(Contacts.DISPLAY_NAME);
                contactDisplayName = cursorContact.getString(iDisplayName);
                if (TextUtils.isEmpty(contactDisplayName)) {
                    contactDisplayName = "";
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getContactDetails Exception " + e);
        } finally {
            if (cursorContact != null) {
                cursorContact.close();
            }
        }
        boContact.setDisplayName(contactDisplayName);

        Cursor cursorData = null;
        try {
            // Reads every data row of the contact and dispatches on MIMETYPE. Each branch reads
            // its own columns by name.
            cursorData = ctx.getContentResolver().query(Data.CONTENT_URI, null, Data.CONTACT_ID + "=?",
                            new String[] { contactId + "" }, Data.CONTACT_ID);

            if ((cursorData != null) && cursorData.moveToFirst()) {
                do {
                    // isStarred scans the whole favorites store and gives the same answer for
                    // every data row.
                    int starred = isStarred(contactId);
                    boContact.setStarred(starred);
                    int cursorDataMimetype_column_index = cursorData.getColumnIndex(Data.MIMETYPE);
                    String mimetype = cursorData.getString(cursorDataMimetype_column_index);
                    // phones fristname middlename lastname
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        int iData1 = cursorData.getColumnIndex(StructuredName.DISPLAY_NAME);
                        String displayName = cursorData.getString(iData1);

                        // Only the structured-name row whose display name equals the contact's
                        // display name supplies the sort key and name parts. Other name rows, such
                        // as one from a second linked raw contact, are ignored.
                        if ((contactDisplayName != null) && contactDisplayName.equals(displayName)) {
                            iData1 = cursorData.getColumnIndex(StructuredName.SORT_KEY_PRIMARY);
                            String sortkey = cursorData.getString(iData1);

                            iData1 = cursorData.getColumnIndex(StructuredName.GIVEN_NAME);
                            String firstName = cursorData.getString(iData1);

                            iData1 = cursorData.getColumnIndex(StructuredName.FAMILY_NAME);
                            String lastName = cursorData.getString(iData1);

                            iData1 = cursorData.getColumnIndex(StructuredName.MIDDLE_NAME);
                            String middleName = cursorData.getString(iData1);

                            if (TextUtils.isEmpty(sortkey)) {
                                sortkey = "";
                            }
                            boContact.setSortkey(sortkey);
                            boContact.setFirstName(firstName);
                            boContact.setLastName(lastName);
                            boContact.setMiddleName(middleName);
                        }
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {// emails
                        // Emails are keyed by their type value, so a second email of the same type
                        // replaces the first.
                        boContact.getEmails().put(
                                cursorData.getString(cursorData
                                        .getColumnIndex(EMAILTYPE)),
                                cursorData.getString(cursorData
                                        .getColumnIndex(EMAIL)));
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {// StructuredPostal
                        // Each postal row overwrites these fields, so the last postal row read
                        // wins.
                        boContact.setStreet(cursorData.getString(cursorData
                                .getColumnIndex(STREET)));
                        boContact.setCity(cursorData.getString(cursorData
                                .getColumnIndex(CITY)));
                        boContact.setState(cursorData.getString(cursorData
                                .getColumnIndex(STATE)));
                        boContact.setPostcode(cursorData.getString(cursorData
                                .getColumnIndex(POSTCODE)));
                        boContact.setCountry(cursorData.getString(cursorData
                                .getColumnIndex(COUNTRY)));
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {// company
                        // positions
                        boContact.setOrganise(cursorData.getString(cursorData
                                .getColumnIndex(Organization.COMPANY)));
                        boContact
                                .setOrganiseTitle(cursorData.getString(cursorData
                                        .getColumnIndex(Organization.TITLE)));
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {// note
                        boContact
                                .setRemarks(cursorData.getString(cursorData.getColumnIndex(Note.NOTE)));
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {// photo_id
                        // The photo row's PHOTO_ID is stored as a string in the photo path field;
                        // it is not a file path.
                        int photo_id_column_index = cursorData.getColumnIndex(Data.PHOTO_ID);
                        String photoid = cursorData.getString(photo_id_column_index);
                        boContact.setPhotoPath(photoid);
                    }
                } while (cursorData.moveToNext());
            }
            // Phones are added only if the data query did not throw, because an exception skips
            // this call.
            addPhones(boContact);
        } catch (Exception e) {
            LogApi.e(TAG, "getContactDetails Exception2 " + e);
        } finally {
            if (cursorData != null) {
                cursorData.close();
            }
        }
        return boContact;
    }// getContactDetails

    /**
     * add all phones
     *
     * @param boContact
     *            the information
     */
    private void addPhones(BO_Contact boContact) {
        // Ids of zero or less are refused, so the phone query never runs for strangers.
        if ((boContact == null) || (boContact.getId() <= 0)) {
            LogApi.d(TAG, "HRCS , addPhones boContact is null or contact id is invalid.");
            return;
        }

        Cursor phonesCursor = null;
        try {
            // Reads the provider directly with all columns, not the cached indexes.
            phonesCursor = ctx.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
                    CommonDataKinds.Phone.CONTACT_ID + "=" + boContact.getId(), null, null);
            if (phonesCursor != null && phonesCursor.moveToFirst()) {

                int iNumber = phonesCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER); // number
                int iType = phonesCursor.getColumnIndex(CommonDataKinds.Phone.TYPE); // type
                int iRawContactId = phonesCursor.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID); // raw_contact_id
                int iId = phonesCursor.getColumnIndex(CommonDataKinds.Phone._ID); // id

                String strNumber;
                do {
                    strNumber = phonesCursor.getString(iNumber);
                    // Blank numbers are skipped; in this do-while loop, continue goes straight to
                    // moveToNext.
                    if (TextUtils.isEmpty(strNumber)) {
                        LogApi.d(TAG, "HRCS , addPhones  strNumber is null, CONTACT_ID = " + boContact.getId());
                        continue;
                    }
                    long id = phonesCursor.getLong(iId);
                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    // Builds one ContactInfo per number. RCS type and status come from the cached
                    // capability, and friend relation and self note come from presence, each only
                    // when present.
                    ContactInfo phoneInfo = new ContactInfo(strNumber, phonesCursor.getInt(iType));
                    phoneInfo.setContactId(boContact.getId());
                    phoneInfo.setRawContactId(phonesCursor.getLong(iRawContactId));
                    phoneInfo.setId(id);

                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                    BO_Capability boCapability = (CapabilityApi.getInstance(ctx).getCapabilities()).get(pcOnlyUri);
                    if (boCapability != null) {
                        phoneInfo.setRCSType(boCapability.getRCSType());
                        phoneInfo.setRcsStatus(boCapability.getActiveStatus());
                    }

                    PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres()).get(pcOnlyUri);
                    if (presInfo != null) {
                        phoneInfo.setFriendRelation(presInfo.iFriendRelation);
                        phoneInfo.setNote(presInfo.strSelfNote);
                    }

                    boContact.getPhones().add(phoneInfo);
                } while (phonesCursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "addPhones Exception " + e);
        } finally {
            if (null != phonesCursor) {
                phonesCursor.close();
            }
        }
    }// addPhones

    /**
     * get the stranger's photo
     *
     * @param contactId
     * @return Bitmap
     */
    private Bitmap getStrangerPhoto(long contactId) {

        // A cached bitmap that was recycled is ignored, and the photo is rebuilt from the presence
        // icon.
        if (strangerPhotoCache.containsKey(contactId)) {
            Bitmap cachedBitmap = strangerPhotoCache.get(contactId);
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                return cachedBitmap;
            }
        }

        // Stranger ids map back to a URI through CapabilityApi; without one there is no photo.
        String pcOnlyUri = CapabilityApi.getInstance(ctx).getStrangerId().get(contactId);
        if ((pcOnlyUri != null) && !pcOnlyUri.trim().equals("")) {
            PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
            if (presInfo == null) {
                LogApi.d(TAG, "getStrangerPhoto presInfo is null, pcOnlyUri = " + pcOnlyUri + ", contactId = " + contactId);
                return null;
            }

            LogApi.d(TAG, "getStrangerPhoto contactId = " + contactId + " pcOnlyUri " + pcOnlyUri
                    + " strIconPath = " + presInfo.strIconPath + ".");
            // A photo is built only when presence reports friend relation 2 and a non-blank icon
            // path; otherwise the method falls through to its final null.
            if ((presInfo.iFriendRelation == 2)
                    && (presInfo.strIconPath != null)
                    && !presInfo.strIconPath.trim().equals("")) {
                // For these non-positive ids, updateContactPhoto only decodes the icon into
                // strangerPhotoCache, which is then read back. On failure the buddy icon is
                // cleared in CapabilityApi.
                int ret = updateContactPhoto(contactId, presInfo.strIconPath);
                if (ret != 0) {
                    CapabilityApi.getInstance(ctx).clearBuddyIcon(pcOnlyUri);
                    LogApi.d(TAG, "getStrangerPhoto update photo failed, contactId = " + contactId + " pcOnlyUri = " + pcOnlyUri);
                    return null;
                } else {
                    return strangerPhotoCache.get(contactId);
                }

            }// if
        } else {
            LogApi.d(TAG, "getStrangerPhoto strNumber is null, contactId = " + contactId);
            return null;
        }
        return null;
    }// getStrangerPhoto

    /**
     * get the contact's photo
     *
     * @param contactId
     * @return Bitmap
     */
    private Bitmap getContactPhoto(long contactId) {

        // Lookup order: the weak contact cache, then the pending-write bitmaps, then the
        // provider's photo stream, and finally the presence icon of one of the contact's numbers.
        Bitmap bitmap = null;

        if (contactPhotoCache.containsKey(contactId)) {
            bitmap = contactPhotoCache.get(contactId);
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    return bitmap;
                } else {
                    // A recycled bitmap is evicted so that the code below replaces it.
                    contactPhotoCache.remove(contactId);
                }
            }
        }

        // A photo still waiting for its batch write is returned as is.
        bitmap = waitWriteContactPhotoCache.get(contactId);
        if (bitmap != null) {
            return bitmap;
        }

        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        // The provider returns null when the contact has no photo, which leads to the
        // presence-icon branch below.
        InputStream input = Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);

        if (input != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only reads the image bounds and consumes the stream, so the
                // stream is closed and reopened for the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(input, null, options);
                try {
                    input.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "getContactPhoto Exception " + e);
                }
                input = Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
                options.inJustDecodeBounds = false;
                // The sample size comes from those bounds and the 90 by 90 limit, so large photos
                // are decoded at reduced size.
                options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options,
                        MAX_CONTACT_IMAGE_WIDTH, MAX_CONTACT_IMAGE_HEIGHT);
                bitmap = BitmapFactory.decodeStream(input, null, options);
            } catch (OutOfMemoryError e) {
                LogApi.e(TAG, "getContactPhoto Exception2 " + e);
            } catch (Exception e) {
                LogApi.e(TAG, "getContactPhoto Exception3 " + e);
            } finally

            {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "getContactPhoto Exception4 " + e);
                        input = null;
                    }
                }
            }
            // The result is cached even when decoding failed. A null value makes containsKey true
            // while get returns null, so later calls fall through and decode again.
            contactPhotoCache.put(contactId, bitmap);
        } else {
            Cursor c = null;
            try {
                // No selection is applied, so every phone row is read and filtered by contact id
                // in the loop.
                c = ctx.getContentResolver().query(
                        CommonDataKinds.Phone.CONTENT_URI,
                        new String[] { CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.NUMBER,
                                CommonDataKinds.Phone.SORT_KEY_PRIMARY }, null, null,
                        CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
                if (c == null || !c.moveToFirst()) {
                    return null;
                }

                int iContactID = c.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID); // contact_id
                int iNumber = c.getColumnIndex(CommonDataKinds.Phone.NUMBER); // number

                String strNumber = "";
                long tempContactId = -1;

                do {
                    tempContactId = c.getLong(iContactID);
                    // The first matching row decides: any failed check returns null at once, so
                    // later numbers of the same contact are not tried.
                    if (tempContactId == contactId) {
                        strNumber = c.getString(iNumber);
                        strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                        if ((pcOnlyUri == null) || pcOnlyUri.trim().equals("")) {
                            LogApi.d(TAG, "getContactPhoto strNumber is null, contactId = " + contactId);
                            return null;
                        }

                        PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres()).get(pcOnlyUri);
                        if (presInfo == null) {
                            LogApi.d(TAG, "getContactPhoto presInfo is null, pcOnlyUri = " + pcOnlyUri + ", contactId = " + contactId);
                            return null;
                        }

                        LogApi.d(TAG, "getContactPhoto contactId = " + contactId + " pcOnlyUri " + pcOnlyUri
                                + " strIconPath = " + presInfo.strIconPath + ".");
                        if (presInfo.iFriendRelation != 2) {
                            return null;
                        } else if (presInfo.strIconPath == null || presInfo.strIconPath.trim().equals("")) {
                            return null;
                        } else if (updateContactPhoto(contactId, presInfo.strIconPath) != 0) {
                            CapabilityApi.getInstance(ctx).clearBuddyIcon(pcOnlyUri);
                            LogApi.d(TAG, "getContactPhoto update photo failed, contactId = " + contactId + " pcOnlyUri = " + pcOnlyUri);
                            return null;
                        }

                        bitmap = contactPhotoCache.get(contactId);
                    }// if
                } while (c.moveToNext());
            } catch (Exception e) {
                LogApi.e(TAG, "getContactPhoto Exception5 " + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // Only a successful presence photo is cached on this path.
            if (bitmap != null) {
                contactPhotoCache.put(contactId, bitmap);
            }
        }

        return bitmap;
    }// getContactPhoto

    /**
     * get Photo
     *
     * @param contactId
     * @return Bitmap
     */
    public Bitmap getPhoto(long contactId) {
        Bitmap bitmap;
        // Positive ids are contacts; zero and negative ids are strangers, which are served from
        // the stranger cache and presence.
        if (contactId > 0) {
            bitmap = getContactPhoto(contactId);
        } else {
            bitmap = getStrangerPhoto(contactId);
        }
        LogApi.d(TAG, "getPhoto contactId = " + contactId + " bitmap = " + bitmap);
        return bitmap;
    }

    /**
     * get the contact's photo
     *
     * @param contact
     *            _ContactSummary
     * @return Bitmap
     */
    public Bitmap getContactPhoto(_ContactSummary contact) {

        // A null summary returns null without touching the caches.
        if (contact == null) {
            LogApi.d(TAG, "HRCS , getContactPhoto contact is null");
            return null;
        }
        long contactId = contact.getContactId();
        long photoId = contact.getPhotoId();
        return getContactPhoto(contactId, photoId);
    }// getContactPhoto

    /**
     * get the contact's photo
     *
     * @param contactId
     *            the id of contact
     * @param photoId
     *            the id of photo
     * @return Bitmap
     */
    protected Bitmap getContactPhoto(long contactId, long photoId) {
        // Unlike getContactPhoto(long), this overload neither tries the presence icon nor stores
        // its result in contactPhotoCache. A photoId of zero or less yields null once both caches
        // miss.
        Bitmap bitmap = null;
        if (contactPhotoCache.containsKey(contactId)) {
            bitmap = contactPhotoCache.get(contactId);
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    return bitmap;
                } else {
                    contactPhotoCache.remove(contactId);
                }
            }
        }

        bitmap = waitWriteContactPhotoCache.get(contactId);
        if (bitmap != null) {
            return bitmap;
        }

        if (photoId > 0) {
            // Reads the Photo.PHOTO blob of data row photoId and decodes it at full size, without
            // sampling.
            Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(uri,
                        new String[] { Photo.PHOTO }, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);
                    }
                }
            } catch (Exception e) {
                LogApi.e(TAG, "getContactPhoto Exception " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return bitmap;
    }// getContactPhoto

    /**
     * update the photo of contact
     *
     * @param contactId
     * @param newPhotoDir
     *            path of the new photo; only its file name is used
     * @return 0 means success, 1 means failed
     */
    public int updateContactPhoto(long contactId, String newPhotoDir) {
        // A blank path fails with ZFAILED before any file is touched.
        if (newPhotoDir == null || newPhotoDir.trim().equals("")) {
            LogApi.d(TAG, "updateContactPhoto(" + contactId + ") newPhotoDir is null");
            return ContactsManager.ZFAILED;
        }
        LogApi.d(TAG, "updateContactPhoto:contactId = " + contactId + " newPhotoDir = " + newPhotoDir);

        Bitmap bitmap = null;
        String filename = "";
        // Only the last path segment is kept, and it is looked up under the app's files directory:
        // "icons/u1.png" becomes the app path plus "/files/u1.png". When the only slash is at
        // index 0, as in "/u1.png", the string is kept whole.
        if (newPhotoDir.lastIndexOf("/") > 0) {
            filename = newPhotoDir
                    .substring(newPhotoDir.lastIndexOf("/") + 1);
        } else {
            filename = newPhotoDir;
        }

        filename = FileUtils.getAppPath(ctx) + "/files/" + filename;
        LogApi.d(TAG, "updateContactPhoto:filename:" + filename);
        FileInputStream fis = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The image is decoded in two passes: bounds first, then a sampled decode bounded by
            // the 90 by 90 limit, as in getContactPhoto.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options,
                    MAX_CONTACT_IMAGE_WIDTH, MAX_CONTACT_IMAGE_HEIGHT);
            fis = new FileInputStream(filename);
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            LogApi.d(TAG, "updateContactPhoto decodeStream bitmap:" + bitmap);
        } catch (OutOfMemoryError e) {
            LogApi.e(TAG, "updateContactPhoto OutOfMemoryError Exception " + e.getMessage());
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "updateContactPhoto FileNotFoundException Exception " + e.getMessage());
        } catch (IOException e) {
            LogApi.e(TAG, "updateContactPhoto IOException Exception " + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogApi.e(TAG, "updateContactPhoto Exception " + e.getMessage());
                    fis = null;
                }
            }
        }

        // Any decode failure, including a missing file, ends here with ZFAILED and leaves every
        // cache unchanged.
        if (bitmap == null) {
            LogApi.d(TAG, "updateContactPhone contactPhotoCache failed:" + contactId);
            return ContactsManager.ZFAILED;
        }

        // Positive ids are written to the contacts provider; all other ids only go into
        // strangerPhotoCache.
        if (contactId > 0) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is re-encoded as PNG bytes for the provider's Photo.PHOTO column.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] mediaBytes = baos.toByteArray();

                ContentValues values = new ContentValues();
                values.put(Photo.PHOTO, mediaBytes);
                Cursor phoneCur = null;
                try {
                    // The contact's phone rows supply both the existing photo rows to update and
                    // the raw contacts that need a new photo row.
                    phoneCur = ctx
                            .getContentResolver()
                            .query(CommonDataKinds.Phone.CONTENT_URI, new String[] {
                                    CommonDataKinds.Phone.RAW_CONTACT_ID, CommonDataKinds.Phone.PHOTO_ID },
                                    CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                    if (phoneCur != null && phoneCur.moveToFirst()) {
                        int iPhotoId = phoneCur.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID);
                        int iRawContactId = phoneCur.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID);

                        long photoId = -1;
                        long rawContactId = -1;
                        List<Long> insertedRawContactIds = new ArrayList<Long>();
                        // One operation is built per phone row of the contact. Rows with a
                        // positive PHOTO_ID get that photo row updated; other rows get a new photo
                        // row inserted for their raw contact, once per raw contact. A contact with
                        // no phone rows queues nothing but still returns ZOK.
                        do {
                            photoId = phoneCur.getLong(iPhotoId);
                            if (photoId > 0) {
                                Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
                                synchronized (pendingOperations) {
                                    pendingOperations.add(ContentProviderOperation
                                            .newUpdate(uri).withValues(values)
                                            .build());
                                }
                            } else {
                                rawContactId = phoneCur.getLong(iRawContactId);
                                if (insertedRawContactIds.contains(rawContactId)) {
                                    // In this do-while loop, continue proceeds to moveToNext, so
                                    // repeated raw contacts add nothing.
                                    continue;
                                }
                                insertedRawContactIds.add(rawContactId);
                                // Each insert gets its own copy, so these two columns do not
                                // leak into other operations built from values.
                                ContentValues insertValues = new ContentValues(values);
                                insertValues.put(Data.MIMETYPE,
                                        Photo.CONTENT_ITEM_TYPE);
                                insertValues.put(Data.RAW_CONTACT_ID, rawContactId);
                                synchronized (pendingOperations) {
                                    pendingOperations
                                    .add(ContentProviderOperation
                                            .newInsert(
                                                    Data.CONTENT_URI)
                                                    .withValues(insertValues)
                                                    .build());
                                }
                            }
                        } while (phoneCur.moveToNext());
                        // Operations are only queued here; the provider write happens later in one
                        // batch.
                        writeContactPhoto();
                    }
                } catch (Exception e) {
                    LogApi.e(TAG, "updateContactPhoto Exception5 " + e);
                } finally {
                    if (phoneCur != null) {
                        phoneCur.close();
                    }
                }
            } catch (Exception e) {
                LogApi.e(TAG, "updateContactPhoto Exception6 " + e);
                return ContactsManager.ZFAILED;
            }
            // Both caches get the bitmap at once, so readers see it before the batch is applied.
            // This also happens, and ZOK is returned, when the phone query threw, because that
            // exception is caught inside.
            contactPhotoCache.put(contactId, bitmap);
            waitWriteContactPhotoCache.put(contactId, bitmap);
        } else {
            strangerPhotoCache.put(contactId, bitmap);
        }

        LogApi.d(TAG, "updateContactPhoto success:contactId:" + contactId
                + " newPhotoDir:" + newPhotoDir
                + " Bitmap:" + bitmap);

        return ContactsManager.ZOK;
    }// updateContactPhoto

    /**
     * delay to write contact photo
     */
    private void writeContactPhoto() {
        // Only a call made while idle schedules a flush 10 s later. Calls inside that window have
        // already queued their operations, so several photo updates go out in one applyBatch.
        if (isIdle2Write) {
            isIdle2Write = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Pending bitmaps are cleared before the batch is applied; from then on,
                        // reads use contactPhotoCache or the provider.
                        waitWriteContactPhotoCache.clear();

                        ArrayList<ContentProviderOperation> pendingOperationsClone = null;
                        synchronized (pendingOperations) {
                            // The queue is copied and emptied under its lock, so the slow
                            // applyBatch runs without holding it. Operations queued meanwhile wait
                            // for the next flush.
                            pendingOperationsClone = (ArrayList<ContentProviderOperation>) pendingOperations.clone();
                            pendingOperations.clear();
                        }
                        ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, pendingOperationsClone);
                        pendingOperationsClone.clear();
                        LogApi.d(TAG, "writeContactPhoto applyBatch update contact photo");
                    } catch (Exception e) {
                        LogApi.e(TAG, "writeContactPhoto applyBatch update contact photo exception " + e);
                    }
                    // The flag is reset even after an exception, so later updates can schedule a
                    // new flush.
                    isIdle2Write = true;
                }
            }, 10000);
        }
    }// writeContactPhoto()

    /**
     * set the favorite contact
     *
     * @param id
     *            id is contact id
     * @param flag
     */
    public void setFavoriteContact(long id, Boolean flag) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("ContactId", id);
        // true inserts a favorites row for the contact id; false deletes every row with that id.
        if (flag) {
            FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI,
                    contentValues);
        } else {
            FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
                    "ContactId=?", new String[] { Long.toString(id) });
        }
    }// setFavoriteContact()

    public int getFavoriteCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // A single count(0) column returns the number of favorite rows; the result is 0 when
            // the query fails.
            cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, new String[] { "count(0)" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getFavoriteCount Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }// getFavoriteCount()

    /**
     * Search Phones according to the condition
     *
     * @param condition
     *            search condition
     * @return There may be more than one phone number, which requires a collection
     * @see BO_Phone
     */
    public List<BO_Phone> searchPhone(String condition) {
        // SearchHelper supplies the matches, and each result then gets capability and presence
        // looked up by the URI of its number.
        List<BO_Phone> result = new ArrayList<BO_Phone>();
        SearchHelper sh = new SearchHelper(ctx);
        List<BO_Phone> phonesCache = sh.searchPhone(condition);

        for (BO_Phone phone : phonesCache) {
            if (phone == null) {
                LogApi.e(TAG, "searchPhone phone is null tag one");
                continue;
            }
            String strNumber = phone.getNumber();
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
            BO_Capability boCapability = (CapabilityApi.getInstance(ctx).getCapabilities()).get(pcOnlyUri);
            PresAllInfo presInfo = (CapabilityApi.getInstance(ctx).getPres()).get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(presInfo);
            phone.setCapability(boCapability);
            phone.setPres(boPres);

            result.add(phone);
        }
        return result;
    }// searchPhone()

    /**
     * Fuzzy search based on conditions
     *
     * @param condition
     * @return
     */
    public List<_ContactSummary> searchAllContact(String condition) {
        List<_ContactSummary> allContacts = search(condition);
        return allContacts;
    }

    /**
     * Fuzzy search based on conditions this menu populated with
     * the specified conditions of the contact
     *
     * @param condition
     * @return _ContactSummary the information of contact
     */
    public List<_ContactSummary> searchFavoritesContact(String condition) {
        // Results follow favorites order, and each favorite is checked against every search hit.
        // The favorites call may seed the store on first use, with no limit on its size.
        List<_ContactSummary> allContacts = search(condition);

        List<_ContactSummary> result = new ArrayList<_ContactSummary>();
        List<_ContactSummary> allFavorite = getAllFavoriteContactList(Integer.MAX_VALUE);
        for (_ContactSummary favorite : allFavorite) {
            for (_ContactSummary contact : allContacts) {
                if (favorite.getContactId() == contact.getContactId()) {
                    result.add(contact);
                }
            }
        }
        return result;
    }

    /**
     * Fuzzy search based on conditions, this menu was chat fill contact
     * @param condition
     * @return all contacts with RCS
     */
    public List<_ContactSummary> searchRCSContact(String condition) {
        // Keeps the search hits whose summary marks an RCS user.
        List<_ContactSummary> allContacts = search(condition);
        List<_ContactSummary> result = new ArrayList<_ContactSummary>();
        for (int i = 0; i < allContacts.size(); i++) {
            if (allContacts.get(i).isRcsUser()) {
                result.add(allContacts.get(i));
            }
        }
        return result;
    }// searchRCSContact()

    /**
     * Fuzzy search based on conditions, this menu is the online
     * contact fill
     * @param condition
     * @return online 所有联系的联系人
     */
    public List<_ContactSummary> searchOnlineContact(String condition) {
        // Keeps RCS users whose status is 0, the same test that the online list uses.
        List<_ContactSummary> allContacts = search(condition);
        List<_ContactSummary> result = new ArrayList<_ContactSummary>();
        for (int i = 0; i < allContacts.size(); i++) {
            if (allContacts.get(i).isRcsUser()
                    && (allContacts.get(i).getStatus() == 0)) {
                result.add(allContacts.get(i));
            }
        }// for
        return result;
    }// searchOnlineContact()

    /**
     * Fuzzy search based on conditions
     *
     * @param condition
     * @return
     */
    public List<_ContactSummary> search(String condition) {
        // A null or blank condition returns the full contact list instead of searching.
        if (condition == null || condition.trim().equals("")) {
            return getAllContactList();
        }
        SearchHelper sh = new SearchHelper(ctx);
        List<_ContactSummary> result = sh.searchContact(condition);
        return result;
    }// search()

    /**
     * obtain a collection of all information contacts from the system
     *
     * @return
     */
    public List<ContactsInfo> getAllContactsList() {
        // Builds one ContactsInfo per phone row, in sort-key order, so a contact with two numbers
        // appears twice.
        List<ContactsInfo> contactlist = new ArrayList<ContactsInfo>();
        Cursor cursor = null;

        String[] columns = new String[] {
                CommonDataKinds.Phone.CONTACT_ID,
                CommonDataKinds.Phone.DISPLAY_NAME,
                CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                CommonDataKinds.Phone.PHOTO_ID,
                CommonDataKinds.Phone.NUMBER
        };
        try {
            cursor = ctx.getContentResolver().query(
                    CommonDataKinds.Phone.CONTENT_URI,
                    columns,
                    null,
                    null,
                    // will display the contact_information in alphabetical order
                    CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Numbers are formatted with phoneNumFomat, and the photo id is read with
                    // getInt.
                    ContactsInfo contactsInfo = new ContactsInfo(cursor.getLong(cursor
                            .getColumnIndex(CommonDataKinds.Phone.CONTACT_ID)),
                            SysApi.PhoneUtils.phoneNumFomat(cursor.getString(cursor
                                    .getColumnIndex(CommonDataKinds.Phone.NUMBER))),
                            cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.SORT_KEY_PRIMARY)),
                            cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)),
                            cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID)));
                    contactlist.add(contactsInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getAllContactsList Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactlist;
    }// getAllContactsList()

    /**
     * Improve the database name information for query and search
     *
     * @param allContactList
     *            contact information set
     */
    public void addContactsOtherInfo(List<ContactsInfo> allContactList) {
        // Fills derived search fields in place on each entry of the given list.
        int len = allContactList.size();
        for (int i = 0; i < len; i++) {
            // Contains Chinese characters, each word ratio according to character information received
            if (ContactToolsUtil.isContainChinese(allContactList.get(i)
                    .getName_info())) {
                // Chinese names identical to their sort key skip every spelling field below,
                // because continue ends this iteration.
                if (allContactList.get(i).getName_info()
                        .equals(allContactList.get(i).getSortkey_info())) {
                    continue;
                }
                allContactList.get(i).setChinese(true);
                // If the English name of the contact information to the English characters on the keyboard number one by one matching
            } else {
                // Non-Chinese names get a digit string built from the lowercased name.
                allContactList.get(i).setNameToNum(
                        ContactToolsUtil.getStringNum(allContactList.get(i)
                                .getName_info().toLowerCase(
                                        Locale.getDefault())));
            }

            try {
                // The brief spelling, full spelling and pinyin list are derived from the sort key
                // and name, and their digit forms are derived from those results.
                allContactList.get(i).setBriSp_info(
                        ContactToolsUtil.getContactBriefSpell(allContactList
                                .get(i).getSortkey_info(),
                                allContactList.get(i).getName_info()));
                allContactList.get(i).setFulSp_info(
                        ContactToolsUtil.getContactFullSpell(allContactList
                                .get(i).getSortkey_info(),
                                allContactList.get(i).getName_info()));
                allContactList.get(i).setPingyin(
                        ContactToolsUtil.getPingYinList(allContactList.get(i)
                                .getSortkey_info(),
                                allContactList.get(i).getName_info()));
                allContactList.get(i).setBriSpToNum(
                        ContactToolsUtil.getStringNum(allContactList.get(i)
                                .getBriSp_info()));
                allContactList.get(i).setFulSpToNum(
                        ContactToolsUtil.getStringNum(allContactList.get(i)
                                .getFulSp_info()));
                allContactList.get(i).setPyNumber(
                        ContactToolsUtil.getPinYinListNum(allContactList.get(i)
                                .getPingyin()));
            } catch (StringIndexOutOfBoundsException e) {
                // A bad sort key aborts only this entry's remaining spelling fields; fields set
                // before the exception stay, and later entries are still processed.
                LogApi.e(TAG, "addContactsOtherInfo catch StringIndexOutOfBoundsException" + e.getMessage());
            }
        }
    }// addContactsOtherInfo()

    /**
     * query the favorites list to judge whether the contact is favorites
     * @param contactId the id of contact
     * @return 1 is exists , 0 is not exists
     */
    private int isStarred(long contactId) {
        // Returns 1 when any favorites row holds the contact id, 0 otherwise, including when the
        // query fails.
        int isExist = 0;
        Cursor cursor = null;
        try {
            cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long fav_contactid = cursor.getLong(cursor.getColumnIndex("ContactId"));
                    // The scan keeps going after a match; the result only depends on whether any
                    // row matched.
                    if (fav_contactid == contactId) {
                        isExist = 1;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "isStarred Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }// isStarred()

    public void releaseSpecialImageCache(long contactId) {
        // Uses the same id split as getPhoto: positive ids evict from the contact cache, all
        // others from the stranger cache.
        if (contactId > 0) {
            contactPhotoCache.remove(contactId);
        } else {
            strangerPhotoCache.remove(contactId);
        }
    }// releaseSpecialImageCache()

    /*
     * Get say service number
     *
     * @return if failed return null, else return the special service number
     */
    public String getSecretaryPhonenumber() {
        // A one-element array serves as an out parameter filled by SciCapq. A result of 0 returns
        // the number; any other result returns null.
        String phonenumber[] = new String[1];
        int result = SciCapq.getServicesNumber(phonenumber);
        if (result == 0) {
            return phonenumber[0];
        } else {
            return null;
        }
    }

}// ContactsManager
