/*
 * Turns buffers handed over by the native EAB layer into local database writes and local
 * broadcasts. init installs two anonymous callback objects, one for responses to requests and one
 * for server notifications. For each call the native side passes a buffer id; the handler reads
 * numbered fields and child buffers through SciXBuffer, and updates the contact, stranger, group
 * and mapping tables along with the per-contact query state and group member counts kept by
 * EabManager. It then sends an Intent through LocalBroadcastManager carrying
 * PARAM_EAB_RESULT_CODE. Each public handler returns 1 straight away for buffer id 0 and otherwise
 * deletes zBufId before it returns. Bulk table commits and the batch group queries run on separate
 * threads, while the rest runs on the thread that delivered the callback.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SciEabCbImpl {

    private static final String TAG = "EAB_SciEabCbImpl";
    /**
     * Context used for every LocalBroadcastManager lookup in both callbacks. It starts as
     * EabApi.getContext() when the class loads, and init replaces it with the context it is given,
     * so broadcasts sent after init go through that context's manager.
     */
    private static Context mContext = EabApi.getContext();
    /**
     * Passed to getSingleContactInfo for search results, where it makes the stored uri the service
     * number whatever EabManager.getIsSuptPrvEab() returns. It is also the type argument given to
     * SciEab.queryEab, batchGetContactInfo and queryContactInfo.
     */
    private static final int EAB_TYPE_SEARCH = 1;
    /**
     * The only eabType value that, together with EabManager.getIsSuptPrvEab() being true, makes
     * getSingleContactInfo store the field 38 uri instead of the service number; query and modify
     * paths pass it.
     */
    private static final int EAB_TYPE_OTHER = 0;
    
    /**
     * Handles the replies to requests made earlier. Most operations have a Rsp and an ErrRsp
     * method that broadcast the same action, with result code 0 on success and a non-zero code on
     * failure, so a listener needs only one receiver per operation.
     */
    private static SciEabCb.RequestCallback sciEabRequestCb = new SciEabCb.RequestCallback(){
        // Builds a page of search hits. The paging values are copied straight from the top-level
        // buffer into the broadcast, and each hit is read from its own child buffer, which is
        // deleted once the EabContact has been built.
        @Override
        public int sciEabCbSearchEabRsp(long zBufId){
            long cookie;
            long bufid;
            long start_page;
            long page_size;
            long total_page;
            long total_count;
            long member_count;

            LogApi.i(TAG, "sent sciEabCbSearchEabRsp");
            // A zero id means there is nothing to read or free, so the method returns 1 without
            // broadcasting; the listener waiting on this cookie gets no result.
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbSearchEabRsp zBufId is null");
                return 1;
            }
            
            // Top-level scalar fields: the cookie ties the broadcast to the request, bufid is a
            // container holding one child buffer per hit, and the paging and count values are
            // passed on to the broadcast unchanged.
            cookie = SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 30, 0, 0);
            start_page = SciXBuffer.XBufGetFiledLongX(zBufId, 46, 0, 0);
            page_size = SciXBuffer.XBufGetFiledLongX(zBufId, 47, 0, 0);
            total_page = SciXBuffer.XBufGetFiledLongX(zBufId, 48, 0, 0);
            total_count = SciXBuffer.XBufGetFiledLongX(zBufId, 49, 0, 0);
            member_count = SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            LogApi.i(TAG,"sciEabCbSearchEabRsp member_count : "+member_count);     
            
            ArrayList<EabContact> contact_list = new ArrayList<EabContact>();
            // With member_count 0 the loop is skipped, yet the broadcast below is still sent with
            // result 0 and an empty list, so an empty search looks like a normal success.
            if(member_count > 0){
                long i = 0;
                // The counter is incremented before the read, so member_count 3 runs the body for
                // i = 1, 2 and 3 and calls XBufGetNextUlong three times on the same container,
                // taking one child per call.
                while(i < member_count){
                    i = i + 1;
                    long bufferId = SciXBuffer.XBufGetNextUlong(bufid);
                    String service_number = SciXBuffer.XBufGetFiledStrX(bufferId,7,0,null);
                    // A hit without a service number cannot be looked up in the group mapping
                    // table, so it counts as a stranger by default.
                    boolean isStranger = true;
                    if(null != service_number){
                        isStranger = EabGroupMappingTable.getInstance().isStranger(service_number);
                    }
                    LogApi.i(TAG,"sciEabCbSearchEabRsp service_number : "+service_number+ " isStranger : "+
                            isStranger);                 

                    // EAB_TYPE_SEARCH makes the stored uri the service number. The contact must be
                    // built here, before XBufDelete on the next lines frees the child buffer it
                    // reads from.
                    EabContact searchEabContact = getSingleContactInfo(bufferId, EAB_TYPE_SEARCH);
                    searchEabContact.setContactType(0);
                    searchEabContact.setIsStranger(isStranger);
                    contact_list.add(searchEabContact);
                    SciXBuffer.XBufDelete(bufferId);
                }
            }
            
            // The result code is always 0 on this path; failures arrive through
            // sciEabCbSearchEabErrRsp with the same action and a non-zero code.
            Intent intent = new Intent("EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            intent.putExtra("PARAM_EAB_START_PAGE", start_page);
            intent.putExtra("PARAM_EAB_PAGE_SIZE", page_size);
            intent.putExtra("PARAM_EAB_TOTAL_PAGE", total_page);
            intent.putExtra("PARAM_EAB_TOTAL_COUNT", total_count);
            intent.putExtra("PARAM_EAB_CONTACT_LIST", contact_list);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            
            // The children were freed inside the loop, so only the container and then the
            // top-level buffer are left. The container id was read from zBufId, so zBufId is
            // deleted last.
            SciXBuffer.XBufDelete(bufid);
            SciXBuffer.XBufDelete(zBufId);
            LogApi.i(TAG, "sent sciSearchEabRsp");
            return 0;
        }
        
        // Failure reply to a search. Only the cookie and a status are read, and the broadcast has
        // no paging extras or contact list.
        @Override
        public int sciEabCbSearchEabErrRsp(long zBufId){
            LogApi.i(TAG,"sciEabCbSearchEabErrRsp");
            int result_code = 0;
            
            long cookie;
            long dwstatusCode;

            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbSearchEabErrRsp zBufId is null");
                return 1;
            }
            
            cookie = SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            dwstatusCode = SciXBuffer.XBufGetFiledLongX(zBufId, 41, 0, 0);
            // The status is reduced to two codes: status 8 is broadcast as 2 and anything else,
            // for example 3, as 1.
            if(8 == dwstatusCode){
                result_code = 2;                
            }else{
                result_code = 1;
            }
            
            Intent intent = new Intent("EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", result_code);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbSearchEabErrRsp");
            
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Applies a contact query reply. It marks every listed number in the sa container as query
        // state 2, then stores the single returned member or the batch of members. It then
        // broadcasts either a group summary change or a single contact change.
        @Override
        public int sciEabCbQueryEabRsp(long zBufId){
            LogApi.i(TAG,"sciEabCbQueryEabRsp");
            if (0 == zBufId) {
                LogApi.e(TAG, "SciEabCbImpl sciQueryEabRsp zBufId is null");
                return 1;
            }
            
            String group_name;
            String service_number = null;           
            long member_count;
            long bufid;
            long sa_bufid;
            long sa_count;
            int query_type;

            QueryResult queryResult = null;            
            // Two containers are read here: bufid holds the returned members and sa_bufid holds
            // sa_count further entries, whose numbers are read from field 6. group_name is set
            // when the query was made for a whole group, and query_type selects the action of the
            // single-contact broadcast.
            member_count = SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);            
            bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 30, 0, 0);
            sa_bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            sa_count = SciXBuffer.XBufGetFiledLongX(zBufId, 66, 0, 0);
            group_name = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            query_type = SciXBuffer.XBufGetFiledIntX(zBufId,75,0,0);
            
            LogApi.i(TAG,"sciEabCbQueryEabRsp member_count : "+member_count);
            long sa_bufferId;
            // Each sa entry has its service number marked with query state 2 and its child buffer
            // freed. With sa_count 0 the loop does nothing, but sa_bufid is still deleted at the
            // end.
            for (int i = 0; i < sa_count; i++) {
                sa_bufferId = SciXBuffer.XBufGetNextUlong(sa_bufid);
                if (sa_bufferId < 0) {
                    sa_bufferId = SciXBuffer.XBufGetNextUlong(sa_bufid);
                }
                service_number = SciXBuffer.XBufGetFiledStrX(sa_bufferId, 6, 0, null);
                EabManager.setQueryState(service_number, 2);
                SciXBuffer.XBufDelete(sa_bufferId);
            }
            
            // The single member's number overwrites any value the sa loop left in service_number,
            // so the broadcast further down always names this member.
            if(member_count == 1){
                long bufferId = SciXBuffer.XBufGetNextUlong(bufid);
                service_number = SciXBuffer.XBufGetFiledStrX(bufferId,38,0,null);
                EabManager.setQueryState(service_number, 2);
                // The stranger check picks the target table. Both update helpers delete bufferId
                // themselves, so only the null-number branch frees it here.
                if (null != service_number) {
                    if(EabGroupMappingTable.getInstance().isStranger(service_number)){
                        queryResult =  updateStrangerInfo(bufferId);
                    }else{
                        queryResult = updateSingleContactInfo(bufferId);
                    }
                }else{
                    SciXBuffer.XBufDelete(bufferId);
                }
            }else if(member_count > 1){
                updateBatchContactInfo(member_count,bufid);
            }          

            // A non-empty group name always gives the group summary broadcast whatever the member
            // count. Otherwise a single-contact broadcast needs member_count 1 and a result that
            // asked for it. For example, a "50001" reply sets isNeedBroadcast to false and sends
            // nothing.
            if((null != group_name) && (group_name.length() != 0)){
                eabCbQueryBatchContact(group_name);
            }else{
                if((member_count == 1) && (null != queryResult) && (queryResult.isNeedBroadcast)){
                    eabCbQuerySingleContact(service_number,queryResult.resultCode,query_type);
                }
            }

            LogApi.i(TAG,"sent sciEabCbQueryEabRsp");
            // The sa container and the member container were both read out of zBufId, so they are
            // deleted before it.
            SciXBuffer.XBufDelete(sa_bufid);
            SciXBuffer.XBufDelete(bufid);
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Query type 3 answers an explicit fetch from the server with its own action; any other
        // type is reported as a contact info change. Both carry the contact uri and the result
        // code.
        private  int eabCbQuerySingleContact(String contactUri,int resultCode,int queryType){
            Intent intent;

            if(3 == queryType){
                intent = new Intent("EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP");
            }else{
                intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
            }
            intent.putExtra("PARAM_EAB_CONTACT_URI",contactUri);
            intent.putExtra("PARAM_EAB_RESULT_CODE",resultCode);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            return 0;
        }
        
        // Group queries are always reported with result 0 from this success path;
        // sciEabCbQueryEabErrRsp sends the same action with code 1.
        private int eabCbQueryBatchContact(String groupName){
            Intent intent;

            intent = new Intent("EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED");
            intent.putExtra("PARAM_EAB_GROUP_NAME", groupName);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            return 0;
        }

        // Stores one queried stranger in the stranger table and decides whether and with what code
        // to report it. The returned resultCode is 0 or 5, and isNeedBroadcast starts true.
        // bufferId is freed here, so the caller must not read it afterwards.
        private QueryResult updateStrangerInfo(long bufferId){
            QueryResult queryResult = new QueryResult();
            queryResult.resultCode = 0;
            queryResult.isNeedBroadcast = true;
            LogApi.i(TAG,"updateStrangerInfo");
            String result_code = SciXBuffer.XBufGetFiledStrX(bufferId, 39, 0, null);
            String contact_uri= SciXBuffer.XBufGetFiledStrX(bufferId, 38, 0, null);
            // A reply without a result string is treated as "50002", which matches neither known
            // code below. It ends in the last branch with resultCode 5, and that result is still
            // broadcast.
            if(result_code == null){
                result_code = "50002";
            }
            // For "50000" the whole contact is rebuilt with EAB_TYPE_OTHER and stamped with the
            // current time. It is marked as a stranger so getStrangerContentValues builds the row
            // for the stranger table.
            if(result_code.equals("50000")){
                EabContact contact = getSingleContactInfo(bufferId,EAB_TYPE_OTHER);
                String time_stamp = EabUtils.getCurrentSysTime();
                contact.setTimeStamp(time_stamp);
                contact.setContactType(0);
                contact.setIsStranger(true);
                ContentValues content_contact = EabContact.getStrangerContentValues(contact);
                // The existence check uses the field 38 uri, but the update is keyed by
                // contact.getUri(). That is the same value only when getSingleContactInfo took
                // field 38, that is when private EAB support is on.
                if(EabStrangerTable.getInstance().isExistContact(contact_uri)){
                    LogApi.i(TAG,"EabStrangerTable update");
                    EabStrangerTable.getInstance().updateContactInfo(contact.getUri(),content_contact);
                }else{
                    LogApi.i(TAG,"EabStrangerTable insert");
                    // Only a failed insert, which returns -1, stops the broadcast; an update is
                    // broadcast whatever it returns.
                    if(EabStrangerTable.getInstance().insert(content_contact) == -1){
                        queryResult.isNeedBroadcast = false;
                    }
                }
            }else if(result_code.equals("50001")){
                EabStrangerTable.getInstance().updateTimeStamp(contact_uri);
                queryResult.isNeedBroadcast = false;
            }else{
                queryResult.resultCode = 5;
            }
            
            SciXBuffer.XBufDelete(bufferId);
            return queryResult;
        }

        // Same flow as updateStrangerInfo, but it writes to EabContactTable with getContentValues
        // and marks the contact as not a stranger. It also frees bufferId before returning.
        private QueryResult updateSingleContactInfo(long bufferId){
            QueryResult queryResult = new QueryResult();
            queryResult.resultCode = 0;
            queryResult.isNeedBroadcast = true;
            LogApi.i(TAG,"updateSingleContactInfo");
            String result_code = SciXBuffer.XBufGetFiledStrX(bufferId, 39, 0, null);
            String contact_uri= SciXBuffer.XBufGetFiledStrX(bufferId, 38, 0, null);
            if(result_code == null){
                result_code = "50002";
            }
            if(result_code.equals("50000")){
                EabContact contact = getSingleContactInfo(bufferId,EAB_TYPE_OTHER);
                String time_stamp = EabUtils.getCurrentSysTime();
                contact.setTimeStamp(time_stamp);
                contact.setContactType(0);
                contact.setIsStranger(false);
                ContentValues content_contact = EabContact.getContentValues( contact);
                if(EabContactTable.getInstance().isExistContact(contact_uri)){
                    LogApi.i(TAG,"EabContactTable update");
                    EabContactTable.getInstance().updateContactInfo(contact.getUri(),content_contact);
                }else{
                    LogApi.i(TAG,"EabContactTable insert");
                    if(EabContactTable.getInstance().insert(content_contact) == -1){
                        queryResult.isNeedBroadcast = false;
                    }
                }
            }else if(result_code.equals("50001")){
                EabContactTable.getInstance().updateTimeStamp(contact_uri);
                queryResult.isNeedBroadcast = false;
            }else{
                queryResult.resultCode = 5;
            }
            SciXBuffer.XBufDelete(bufferId);
            return queryResult;
        }

        // Reads every member, sets query state 2 for each one, and sorts them into two lists: full
        // "50000" contacts to write, and other numbers whose timestamp only is refreshed. Both
        // lists are then handed to EabContactTable on a background thread.
        private int updateBatchContactInfo(long member_count,long bufid){
            int i = 0;
            LogApi.i(TAG,"updateBatchContactInfo");
            List<EabContact> updatePeerInfoList = new ArrayList<EabContact>();
            List<String> updateTimestampList = new ArrayList<String>();
            while(i < member_count){
                i = i + 1;
                long bufferId = SciXBuffer.XBufGetNextUlong(bufid);
                // A missing result string again becomes "50002", which puts the member in the
                // timestamp-only list.
                String result_code = SciXBuffer.XBufGetFiledStrX(bufferId, 39, 0, null);
                String service_number= SciXBuffer.XBufGetFiledStrX(bufferId, 38, 0, null);
                if(result_code == null){
                    result_code = "50002";
                }
                
                LogApi.i(TAG,"updateBatchContactInfo contact_uri : "+service_number);
                LogApi.i(TAG,"updateBatchContactInfo result_code : "+result_code);

                if(result_code.equals("50000")){
                    EabContact updateEabContact = getSingleContactInfo(bufferId,EAB_TYPE_OTHER);
                    String timestamp = EabUtils.getCurrentSysTime();
                    updateEabContact.setTimeStamp(timestamp);
                    updateEabContact.setContactType(0);
                    updateEabContact.setIsStranger(false);
                    // Here the query state is keyed by the contact's uri as getSingleContactInfo
                    // chose it, while the else branch uses the raw field 38 value.
                    EabManager.setQueryState(updateEabContact.getUri(), 2);
                    updatePeerInfoList.add(updateEabContact);
                }else{
                    updateTimestampList.add(service_number);
                    EabManager.setQueryState(service_number, 2);
                }
                // The child is freed only after its fields are copied into plain Java objects, so
                // the background task never touches native buffers.
                SciXBuffer.XBufDelete(bufferId);
            }
            
            // Write the collected results to the database off the callback thread
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    EabContactTable.getInstance().updateBatchContactInfo(updatePeerInfoList, updateTimestampList);
                }
                
            };
            // A new single-thread executor per call runs the one task, and shutdown lets it finish
            // before the thread ends. Two replies close together therefore get two threads, with
            // no order between their writes. This method returns 0 before the write has finished.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(r);
            executor.shutdown();
            return 0;
        }
        
        // Copies the fields of one contact buffer into a new EabContact. It does not free the
        // buffer. eabType and EabManager.getIsSuptPrvEab() decide where the account and uri come
        // from, and the name decides the pinyin and sort key.
        private EabContact getSingleContactInfo(long zBufId, int eabType){
            
            String name;
            String native_name;
            String account;
            String service_number;
            String uri;
            String work_id;
            String gender;
            String title;
            String company;
            String department;
            String mobile_phone;
            String fixed_phone;
            String other_phone;
            String fax;
            String extension;
            String email;
            String zip_code;
            String address;
            String signature;
            String displayName;
            String description;
            String etag;
            String home_phone;
            String pocNum;
            String msgNum;
            String autoTel;
            String officeTel;
            String homeTel;
            String secondHomeTel;
            String secondOfficeTel;
            String secondMobileTel;
            String homeAddress;
            String officeAddress;
            String otherAddress;
            String age;
            String birthday;
            String interest;
            String country;
            String zone;
            String city;
            
            EabContact updateEabContact = new EabContact();
            name = SciXBuffer.XBufGetFiledStrX(zBufId,3,0,null);
            native_name = SciXBuffer.XBufGetFiledStrX(zBufId,4,0,null);
            account = SciXBuffer.XBufGetFiledStrX(zBufId,6,0,null);
            service_number = SciXBuffer.XBufGetFiledStrX(zBufId,7,0,null);
            uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
            work_id = SciXBuffer.XBufGetFiledStrX(zBufId,8,0,null);
            gender = SciXBuffer.XBufGetFiledStrX(zBufId,9,0,null);
            title = SciXBuffer.XBufGetFiledStrX(zBufId,10,0,null);
            company = SciXBuffer.XBufGetFiledStrX(zBufId,11,0,null);
            department = SciXBuffer.XBufGetFiledStrX(zBufId,12,0,null);
            mobile_phone = SciXBuffer.XBufGetFiledStrX(zBufId,13,0,null);
            fixed_phone = SciXBuffer.XBufGetFiledStrX(zBufId,14,0,null);
            other_phone = SciXBuffer.XBufGetFiledStrX(zBufId,18,0,null);
            fax = SciXBuffer.XBufGetFiledStrX(zBufId,17,0,null);
            extension = SciXBuffer.XBufGetFiledStrX(zBufId,16,0,null);
            email = SciXBuffer.XBufGetFiledStrX(zBufId,19,0,null);
            zip_code = SciXBuffer.XBufGetFiledStrX(zBufId,20,0,null);
            address = SciXBuffer.XBufGetFiledStrX(zBufId,22,0,null);
            signature = SciXBuffer.XBufGetFiledStrX(zBufId,23,0,null);
            displayName = SciXBuffer.XBufGetFiledStrX(zBufId,44,0,null);
            description = SciXBuffer.XBufGetFiledStrX(zBufId,42,0,null);
            etag = SciXBuffer.XBufGetFiledStrX(zBufId,24,0,null);
            // home_phone here and homeTel further down are both read from field 15, so the two
            // setters always get the same value.
            home_phone = SciXBuffer.XBufGetFiledStrX(zBufId,15,0,null);
            pocNum = SciXBuffer.XBufGetFiledStrX(zBufId,50,0,null);
            msgNum = SciXBuffer.XBufGetFiledStrX(zBufId,51,0,null);
            autoTel = SciXBuffer.XBufGetFiledStrX(zBufId,52,0,null);
            officeTel = SciXBuffer.XBufGetFiledStrX(zBufId,53,0,null);
            homeTel = SciXBuffer.XBufGetFiledStrX(zBufId,15,0,null);
            secondHomeTel = SciXBuffer.XBufGetFiledStrX(zBufId,54,0,null);
            secondOfficeTel = SciXBuffer.XBufGetFiledStrX(zBufId,55,0,null);
            secondMobileTel = SciXBuffer.XBufGetFiledStrX(zBufId,56,0,null);
            homeAddress = SciXBuffer.XBufGetFiledStrX(zBufId,57,0,null);
            officeAddress = SciXBuffer.XBufGetFiledStrX(zBufId,58,0,null);
            otherAddress = SciXBuffer.XBufGetFiledStrX(zBufId,59,0,null);
            age = SciXBuffer.XBufGetFiledStrX(zBufId,60,0,null);
            birthday = SciXBuffer.XBufGetFiledStrX(zBufId,61,0,null);
            interest = SciXBuffer.XBufGetFiledStrX(zBufId,62,0,null);
            country = SciXBuffer.XBufGetFiledStrX(zBufId,63,0,null);
            zone = SciXBuffer.XBufGetFiledStrX(zBufId,64,0,null);
            city = SciXBuffer.XBufGetFiledStrX(zBufId,65,0,null);

            updateEabContact.setName(name);
            updateEabContact.setNativeName(native_name);
            updateEabContact.setServiceNumber(service_number);
            // With private EAB support on, the account is derived from the field 38 uri by
            // EabManager; otherwise field 6 is used as it is.
            if(EabManager.getIsSuptPrvEab()){
                updateEabContact.setAccount(EabManager.getInstance().getAccountFromUri(uri));               
            }else{
                updateEabContact.setAccount(account);
            }
            // Example: support on and EAB_TYPE_OTHER stores the field 38 uri; support on and
            // EAB_TYPE_SEARCH, or support off with either type, stores the field 7 service number.
            if((EabManager.getIsSuptPrvEab()) && (eabType == EAB_TYPE_OTHER)){
                updateEabContact.setUri(uri);
            }else{
                updateEabContact.setUri(service_number);
            }
            
            updateEabContact.setWorkId(work_id);
            updateEabContact.setGender(gender);
            updateEabContact.setTitle(title);
            updateEabContact.setCompany(company);    
            updateEabContact.setDepartment(department);
            updateEabContact.setMobilePhone(mobile_phone);
            updateEabContact.setFixedPhone(fixed_phone);
            updateEabContact.setOtherPhone(other_phone);
            updateEabContact.setFax(fax);
            updateEabContact.setExtension(extension);
            updateEabContact.setEmail(email);
            updateEabContact.setZipcode(zip_code);
            updateEabContact.setAddress(address);
            updateEabContact.setSignature(signature);
            updateEabContact.setDisplayName(displayName);
            updateEabContact.setDescription(description);
            updateEabContact.setEtag(etag);
            updateEabContact.setHomePhone(home_phone);
            updateEabContact.setPocNum(pocNum);
            updateEabContact.setMsgNum(msgNum);
            updateEabContact.setAutoTel(autoTel);
            updateEabContact.setOfficeTel(officeTel);
            updateEabContact.setHomeTel(homeTel);
            updateEabContact.setSecondHomeTel(secondHomeTel);
            updateEabContact.setSecondOfficeTel(secondOfficeTel);
            updateEabContact.setSecondMobileTel(secondMobileTel);
            updateEabContact.setHomeAddress(homeAddress);
            updateEabContact.setOfficeAddress(officeAddress);
            updateEabContact.setOtherAddress(otherAddress);
            updateEabContact.setBirthday(birthday);
            updateEabContact.setInterest(interest);
            updateEabContact.setCountry(country);
            updateEabContact.setZone(zone);
            updateEabContact.setCity(city);
            // Age is set only when the string is non-empty; it is parsed as a decimal int, and an
            // empty or null string leaves the contact's default age.
            if (age != null && age.length() != 0) {
                updateEabContact.setAge(Integer.parseInt(age));
            }
            // The sort key is the first character of the capitalized pinyin, upper-cased. For
            // example, a pinyin of "wang wu" gives "W", and a null or empty pinyin leaves the sort
            // key unset.
            String pinyin = PinyinUtils.getPinYin(name);
            updateEabContact.setPinYin(pinyin);
            if(null != pinyin && pinyin.length() != 0){
                pinyin = PinyinUtils.capitalize(pinyin);
                updateEabContact.setSortkey(String.valueOf(pinyin.charAt(0)).toUpperCase());
            }
            
            return updateEabContact;
        }
        
        // Copies a custom contact buffer into an EabContact of contact type 1. Unlike
        // getSingleContactInfo it reads field 77 as the private account, takes the uri from field
        // 38 in every case, and never reads an account or service number. It does not free the
        // buffer.
        private EabContact getCusContactInfo(long zBufId){            
            String name;
            String native_name;            
            String uri;
            String work_id;
            String gender;
            String title;
            String company;
            String department;
            String mobile_phone;
            String fixed_phone;
            String other_phone;
            String fax;
            String extension;
            String email;
            String zip_code;
            String address;
            String displayName;
            String description;
            String privateAccount;
            
            EabContact updateEabContact = new EabContact();
            name = SciXBuffer.XBufGetFiledStrX(zBufId,3,0,null);
            native_name = SciXBuffer.XBufGetFiledStrX(zBufId,4,0,null);
            uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
            work_id = SciXBuffer.XBufGetFiledStrX(zBufId,8,0,null);
            gender = SciXBuffer.XBufGetFiledStrX(zBufId,9,0,null);
            title = SciXBuffer.XBufGetFiledStrX(zBufId,10,0,null);
            company = SciXBuffer.XBufGetFiledStrX(zBufId,11,0,null);
            department = SciXBuffer.XBufGetFiledStrX(zBufId,12,0,null);
            mobile_phone = SciXBuffer.XBufGetFiledStrX(zBufId,13,0,null);
            fixed_phone = SciXBuffer.XBufGetFiledStrX(zBufId,14,0,null);
            other_phone = SciXBuffer.XBufGetFiledStrX(zBufId,18,0,null);
            fax = SciXBuffer.XBufGetFiledStrX(zBufId,17,0,null);
            extension = SciXBuffer.XBufGetFiledStrX(zBufId,16,0,null);
            email = SciXBuffer.XBufGetFiledStrX(zBufId,19,0,null);
            zip_code = SciXBuffer.XBufGetFiledStrX(zBufId,20,0,null);
            address = SciXBuffer.XBufGetFiledStrX(zBufId,22,0,null);
            displayName = SciXBuffer.XBufGetFiledStrX(zBufId,44,0,null);
            description = SciXBuffer.XBufGetFiledStrX(zBufId,42,0,null);
            privateAccount = SciXBuffer.XBufGetFiledStrX(zBufId,77,0,null);

            // Type 1 sets these rows apart from the type 0 contacts that the query and sync paths
            // build.
            updateEabContact.setContactType(1);
            updateEabContact.setName(name);
            updateEabContact.setNativeName(native_name);            
            updateEabContact.setUri(uri);            
            updateEabContact.setWorkId(work_id);
            updateEabContact.setGender(gender);
            updateEabContact.setTitle(title);
            updateEabContact.setCompany(company);    
            updateEabContact.setDepartment(department);
            updateEabContact.setMobilePhone(mobile_phone);
            updateEabContact.setFixedPhone(fixed_phone);
            updateEabContact.setOtherPhone(other_phone);
            updateEabContact.setFax(fax);
            updateEabContact.setExtension(extension);
            updateEabContact.setEmail(email);
            updateEabContact.setZipcode(zip_code);
            updateEabContact.setAddress(address);            
            updateEabContact.setDisplayName(displayName);
            updateEabContact.setDescription(description);
            updateEabContact.setPrivateAccount(privateAccount);
            
            String pinyin = PinyinUtils.getPinYin(name);
            updateEabContact.setPinYin(pinyin);
            if(null != pinyin && pinyin.length() != 0){
                pinyin = PinyinUtils.capitalize(pinyin);
                updateEabContact.setSortkey(String.valueOf(pinyin.charAt(0)).toUpperCase());
            }
            // The stranger flag is always false, so getContentValues, not
            // getStrangerContentValues, is the matching row builder.
            updateEabContact.setIsStranger(false);
            
            return updateEabContact;
        }

        // Failure reply to a contact query. The numbers come from the field 43 container and not
        // from field 30. Query states are moved on so the numbers are not left waiting, and one
        // failure broadcast with code 1 is sent.
        @Override
        public int sciEabCbQueryEabErrRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbQueryEabErrRsp zBufId is null");
                return 1;
            }
            
            long sa_bufid;
            long member_count;
            String group_name = null;
            String service_number;
            int query_type;

            sa_bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            member_count = SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            group_name  = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            query_type = SciXBuffer.XBufGetFiledIntX(zBufId,75,0,0);
            
            String single_service_number = null;
            if(sa_bufid < 0){
                sa_bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            }

            LogApi.i(TAG,"sciEabCbQueryEabErrRsp member_count : "+member_count);
            LogApi.i(TAG,"sciEabCbQueryEabErrRsp group_name : "+group_name);

            // For a batch, a number already in state 2 keeps it, and every other listed number is
            // reset to 0.
            if (member_count > 1) {
                for (int i = 0; i < member_count; i++) {
                    long sa_bufferId = SciXBuffer.XBufGetNextUlong(sa_bufid);
                    service_number = SciXBuffer.XBufGetFiledStrX(sa_bufferId, 38, 0, null);
                    if(EabManager.getQueryState(service_number) != 2){
                        EabManager.setQueryState(service_number, 0);
                    }
                    SciXBuffer.XBufDelete(sa_bufferId);
                }
            } else if (member_count == 1) {
                long sa_bufferId = SciXBuffer.XBufGetNextUlong(sa_bufid);
                service_number = SciXBuffer.XBufGetFiledStrX(sa_bufferId, 38, 0, null);
                single_service_number = service_number;
                EabManager.setQueryState(service_number, 2);
                if(!EabContactTable.getInstance().isExistContact(service_number) 
                	&& !EabStrangerTable.getInstance().isExistContact(service_number)){
                    EabStrangerTable.getInstance().insertRecord(service_number);
                }else{
                    EabContactTable.getInstance().updateTimeStamp(service_number);
                    EabStrangerTable.getInstance().updateTimeStamp(service_number);
                }
                SciXBuffer.XBufDelete(sa_bufferId);
            }
            
            // Only one member with no group name gets a contact broadcast carrying its uri. Every
            // other case, including member_count 0, gets the group summary action with group_name,
            // which may be null.
            if((member_count == 1) && (TextUtils.isEmpty(group_name))){
                Intent intent;
                if(3 == query_type)
                {
                    intent = new Intent("EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP");
                }
                else
                {
                    intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
                }                
                
                intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                intent.putExtra("PARAM_EAB_CONTACT_URI", single_service_number);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }else{
                Intent intent;                
                intent = new Intent("EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED");                
                
                intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);                
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            
            LogApi.i(TAG, "sent sciEabCbQueryEabErrRsp");
            // The field 43 container is freed after its children, then the top-level buffer it
            // came from.
            SciXBuffer.XBufDelete(sa_bufid);
            SciXBuffer.XBufDelete(zBufId);
            
            return 0;
            
        }
        
        // A private query reply has the same layout as an ordinary one, so it is handled by the
        // same code; the zero check and all buffer deletes happen there.
        @Override
        public int sciEabCbQueryPrvEabRsp(long zBufId){
            LogApi.i(TAG, "sciEabCbQueryPrvEabRsp");
            return sciEabCbQueryEabRsp(zBufId);
        }
        
         // Failure reply to a private contact query. The status is mapped to a broadcast code,
         // query states and timestamps are updated for the listed numbers, and a single
         // contact-type broadcast is sent even for a batch.
         @Override
         public int sciEabCbQueryPrvEabErrRsp(long zBufId){
             if (0 == zBufId) {
                 LogApi.e(TAG,"sciEabCbQueryPrvEabErrRsp zBufId is null");
                 return 1;
             }
             
             long sa_bufid;
             long member_count;
             long result_code;
             String service_number;
             int query_type;
             
             sa_bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
             member_count = SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
             result_code = SciXBuffer.XBufGetFiledLongX(zBufId, 41, 0, 0);
             query_type = SciXBuffer.XBufGetFiledIntX(zBufId,75,0,0);
             
             int broadcast_result_code;
             String single_service_number = null;
             if(sa_bufid < 0){
                 sa_bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
             }
             
             // Status 4 becomes code 3, status 5 becomes code 4, and any other status, for example
             // 0, becomes code 1.
             if(result_code == 4){
                 broadcast_result_code = 3;
             }else if(result_code == 5){
                 broadcast_result_code = 4;
             }else{
                 broadcast_result_code = 1;
             }

             // Batch entries are read from field 6, and timestamps are refreshed in both tables
             // whether or not the number exists in each.
             if (member_count > 1) {
                 for (int i = 0; i < member_count; i++) {
                     long sa_bufferId = SciXBuffer.XBufGetNextUlong(sa_bufid);
                     if(sa_bufferId < 0){
                         sa_bufferId = SciXBuffer.XBufGetNextUlong(sa_bufid);
                     }
                     service_number = SciXBuffer.XBufGetFiledStrX(sa_bufferId, 6, 0, null);
                     if(EabManager.getQueryState(service_number) != 2){
                         EabManager.setQueryState(service_number, 0);
                     }

                     EabContactTable.getInstance().updateTimeStamp(service_number);
                     EabStrangerTable.getInstance().updateTimeStamp(service_number);
                     
                     SciXBuffer.XBufDelete(sa_bufferId);
                 }
             } else if (member_count == 1) {
                 long sa_bufferId = SciXBuffer.XBufGetNextUlong(sa_bufid);
                 service_number = SciXBuffer.XBufGetFiledStrX(sa_bufferId, 38, 0, null);
                 single_service_number = service_number;
                 EabManager.setQueryState(service_number, 2);
                 EabContactTable.getInstance().updateTimeStamp(service_number);
                 EabStrangerTable.getInstance().updateTimeStamp(service_number);
                 SciXBuffer.XBufDelete(sa_bufferId);
             }
 
             Intent intent;
             if(3 == query_type)
             {
                 intent = new Intent("EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP");
             }
             else
             {
                 intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
             }  
             intent.putExtra("PARAM_EAB_RESULT_CODE", broadcast_result_code);
             // Only a single-member reply names a contact; a batch broadcast carries the result
             // code alone.
             if (member_count == 1){
                 intent.putExtra("PARAM_EAB_CONTACT_URI", single_service_number);
             }
             LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
             
             LogApi.i(TAG, "sent sciEabCbQueryPrvEabErrRsp");
             
             SciXBuffer.XBufDelete(sa_bufid);
             SciXBuffer.XBufDelete(zBufId);
             return 0;
         }
         
         // Success reply to a private info modify. The contact in the field 43 child buffer is
         // stored in the stranger table with the top-level etag, and result 0 is broadcast.
         @Override
         public int sciEabCbModifyPrvEabRsp(long zBufId){
             if (0 == zBufId) {
                 LogApi.e(TAG,"sciEabCbModifyPrvEabRsp zBufId is null");
                 return 1;
             }
             
             long bufid;
             String etag;
             
             bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
             etag = SciXBuffer.XBufGetFiledStrX(zBufId,24,0,null);
             
             // EAB_TYPE_OTHER lets the uri come from field 38 when private support is on. The etag
             // set next replaces the one read from the child, because the top-level field 24 is
             // the one that is kept.
             EabContact modifyEabContact = getSingleContactInfo(bufid,EAB_TYPE_OTHER);
             modifyEabContact.setEtag(etag);
             modifyEabContact.setIsStranger(true);
             
             ContentValues content_contact = EabContact.getStrangerContentValues(modifyEabContact);
             // The row is looked up and updated by the uri getSingleContactInfo chose, and
             // inserted when missing. The insert result is not checked, so the broadcast is sent
             // either way.
             if(EabStrangerTable.getInstance().isExistContact(modifyEabContact.getUri())){
                 LogApi.i(TAG,"EabStrangerTable update");
                 EabStrangerTable.getInstance().updateContactInfo(modifyEabContact.getUri(),content_contact);
             }else{
                 LogApi.i(TAG,"EabStrangerTable insert");
                 EabStrangerTable.getInstance().insert(content_contact);
             }
             
             Intent intent = new Intent("EVENT_EAB_MODIFY_MY_INFO_RESULT");
             intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
             LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
             
             LogApi.i(TAG, "sent sciEabCbModifyPrvEabRsp");
             SciXBuffer.XBufDelete(bufid);
             SciXBuffer.XBufDelete(zBufId);
             return 0;
         }
         
         // Failure reply to a private info modify. Status 6 stays 6, status 5 becomes 4, and any
         // other status becomes 1, with no table changes.
         @Override
         public int sciEabCbModifyPrvEabErrRsp(long zBufId){
             if (0 == zBufId) {
                 LogApi.e(TAG,"sciEabCbModifyPrvEabErrRsp zBufId is null");
                 return 1;
             }
             
             long bufid;
             long result_code;
             int broadcast_result_code;
             
             bufid = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
             result_code = SciXBuffer.XBufGetFiledLongX(zBufId, 41, 0, 0);
             
             if(result_code == 6){
                 broadcast_result_code = 6;
             }else if(result_code == 5){
                 broadcast_result_code = 4;
             }else{
                 broadcast_result_code = 1;
             }
             
             Intent intent = new Intent("EVENT_EAB_MODIFY_MY_INFO_RESULT");
             intent.putExtra("PARAM_EAB_RESULT_CODE", broadcast_result_code);
             LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
             
             LogApi.i(TAG, "sent sciEabCbModifyPrvEabErrRsp");
             SciXBuffer.XBufDelete(bufid);
             SciXBuffer.XBufDelete(zBufId);
             return 0;
         }
        
        // Success reply to a group rename. The group is found by its uri, and its member count,
        // group row and mapping rows are all moved from the old name to the new one.
        @Override
        public int sciEabCbModGroupRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbModGroupRsp zBufId is null");
                return 1;
            }

            String group_uri;
            String old_group_name;
            String new_group_name;
            String etag;

            group_uri= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            new_group_name  = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            etag = SciXBuffer.XBufGetFiledStrX(zBufId,24,0,null);

            // get old group name by group uri
            old_group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            // The count is copied to the new name before the old entry is removed. Example: a
            // group of 5 renamed gets count 5 under the new name and no entry under the old one.
            int member_count = EabManager.getInstance().getGroupMemberCount(old_group_name);
            EabManager.getInstance().setGroupMemberCount(new_group_name, member_count);
            EabManager.getInstance().removeGroupMemberCount(old_group_name);
            // The group table is renamed only after the lookup above, which needs the row to still
            // hold the old name.
            EabGroupTable.getInstance().updateGroupNameAndEtag(old_group_name,new_group_name, etag);
            EabGroupMappingTable.getInstance().updateGroupName(old_group_name,new_group_name);
            
            Intent intent = new Intent("EVENT_EAB_MOD_GROUP_NAME_RESULT");
            intent.putExtra("PARAM_EAB_OLD_GROUP_NAME",old_group_name);
            intent.putExtra("PARAM_EAB_NEW_GROUP_NAME",new_group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbModGroupRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Failure reply to a rename. Both names are read straight from the buffer, fields 26 and
        // 27, because no table lookup is done here.
        @Override
        public int sciEabCbModGroupErrRsp(long zBufId){
            String group_old_name;
            String group_new_name;
            
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbModGroupErrRsp zBufId is null");
                return 1;
            }

            group_old_name = SciXBuffer.XBufGetFiledStrX(zBufId,26,0,null);
            group_new_name  = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            Intent intent = new Intent("EVENT_EAB_MOD_GROUP_NAME_RESULT");
            intent.putExtra("PARAM_EAB_OLD_GROUP_NAME",group_old_name);
            intent.putExtra("PARAM_EAB_NEW_GROUP_NAME",group_new_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbModGroupErrRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }

        // Success reply to removing a contact from one group. The group count is decremented, the
        // etag is stored and the mapping row is removed. The contact row itself is deleted only
        // when this was its last group.
        @Override
        public int sciEabCbGroupDelContactRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbGroupDelContactRsp zBufId is null");
                return 1;
            }

            String group_uri;
            String group_name;
            String contact_uri;
            String etag;
            
            group_uri= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
            etag = SciXBuffer.XBufGetFiledStrX(zBufId,24,0,null);
            
            group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            // The contact's group list must be read before deleteContact removes this mapping.
            // Example: a contact in groups A and B removed from A sees size 2 and keeps its row,
            // while a contact only in A sees size 1 and is deleted.
            List<String> list = EabGroupMappingTable.getInstance().getGroupNameList(contact_uri);
            EabManager.getInstance().deleteGroupMemberCount(group_name);
            EabGroupTable.getInstance().updateGroupNameAndEtag(group_name,group_name, etag);
            EabGroupMappingTable.getInstance().deleteContact(group_name, contact_uri);
            LogApi.i(TAG,"sciEabCbGroupDelContactRsp listSize : "+list.size()+" group_name : "
            +group_name+ " contact_uri : "+contact_uri);
            if(list.size() == 1){                
                EabContactTable.getInstance().deleteContact(contact_uri);
            }
            
            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_RESULT");
            // The broadcast reports the name looked up from the group uri, so a uri missing from
            // EabGroupTable reports whatever getGroupName returns for it.
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            
            LogApi.i(TAG, "sent sciEabCbGroupDelContactRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Failure reply to removing a contact from a group; the group name is resolved from the
        // uri so the listener gets the same extras as on success, with code 1.
        @Override
        public int sciEabCbGroupDelContactErrRsp(long zBufId){

            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbGroupDelContactErrRsp zBufId is null");
                return 1;
            }
            
            String group_uri;
            String group_name;
            String contact_uri;

            group_uri= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
            group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            
            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbGroupDelContactErrRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Adds an enterprise contact to a group. It updates the mapping, etag and member count,
        // and keeps any query state the contact already has. It inserts a placeholder row if the
        // contact is unknown, then asks the server for the full details.
        private int groupAddEnterpriseContactRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"groupAddEnterpriseContactRsp zBufId is null");
                return 1;
            }
            
            String group_uri;
            String group_name;
            String contact_uri;
            String etag;

            group_uri= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
            etag = SciXBuffer.XBufGetFiledStrX(zBufId,24,0,null);
            
            group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            EabGroupMappingTable.getInstance().addContact(group_name, contact_uri);            
            EabGroupTable.getInstance().updateGroupNameAndEtag(group_name,group_name, etag);
            EabManager.addGroupMemberCount(group_name);
            
            // The state is set to 0 only for a uri with no entry in EabManager's query map, so a
            // contact already known keeps its current state.
            Object obj = EabManager.getQueryInstance().get(contact_uri);
            if(null == obj){
                EabManager.setQueryState(contact_uri,0);
            }

            // The placeholder uses the uri as name, uri and pinyin. Its sort key is the uri's
            // first character upper-cased; for example "abc" gives "A". A null uri leaves the sort
            // key unset but still inserts the row.
            if(!EabContactTable.getInstance().isExistContact(contact_uri)){
                EabContact contact = new EabContact();
                contact.setName(contact_uri);
                contact.setUri(contact_uri);
                contact.setPinYin(contact_uri);
                contact.setIsStranger(false);
                contact.setContactType(0);
                
                if(null != contact_uri){
                    contact.setSortkey(String.valueOf(contact_uri.charAt(0)).toUpperCase());
                }
                ContentValues content_contact = EabContact.getContentValues(contact);
                EabContactTable.getInstance().insert(content_contact);
            }
            
            // The query reply later reaches sciEabCbQueryEabRsp, which overwrites the placeholder
            // fields.
            EabManager.getInstance().queryContactInfo(contact_uri, EAB_TYPE_SEARCH);
            
            Intent intent = new Intent("EVENT_EAB_ADD_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent groupAddEnterpriseContactRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Adds a custom contact to a group. A nested field 43 buffer, when present, supplies both
        // the contact uri and the full contact, which is inserted only if the uri is not yet in
        // EabContactTable. The cookie is passed back in the broadcast.
        private int groupAddCustomContactRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"groupAddCustomContactRsp zBufId is null");
                return 1;
            }
            
              long cookie;
              String group_uri;
              String group_name;
              String contact_uri;
              String etag;
              long buffer_id;
              
              cookie = SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
              group_uri= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
              contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
              etag = SciXBuffer.XBufGetFiledStrX(zBufId,24,0,null);
              buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);          
              
              // A non-zero nested buffer replaces the top-level uri, so the mapping and the
              // broadcast use the uri of the contact that was stored.
              if(buffer_id != 0){
                contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);
                LogApi.i(TAG,"groupAddCustomContactRsp buffer_id is not null, contact_uri is "+contact_uri);
            
                EabContact contact = getCusContactInfo(buffer_id);
                if(!EabContactTable.getInstance().isExistContact(contact.getUri())){
                    ContentValues content_contact = EabContact.getContentValues(contact);                
                    EabContactTable.getInstance().insert(content_contact);
                }else{
                    LogApi.e(TAG,"groupAddCustomContactRsp EabContactTable isExistContact, contact_uri is "+contact_uri);
                }
            }
              
            // The mapping, etag and member count are updated even when the contact row already
            // existed and was not inserted.
            group_name = EabGroupTable.getInstance().getGroupName(group_uri);
            EabGroupMappingTable.getInstance().addContact(group_name, contact_uri);
            EabGroupTable.getInstance().updateGroupNameAndEtag(group_name,group_name, etag);
            EabManager.addGroupMemberCount(group_name);       

            Intent intent = new Intent("EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);           

            LogApi.i(TAG, "sent groupAddCustomContactRsp cookie:"+cookie);
            // buffer_id is deleted before zBufId whether or not the nested buffer was present.
            SciXBuffer.XBufDelete(buffer_id);
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
         // Failure reply to adding an enterprise contact; it only resolves the group name and
         // broadcasts code 1.
         private int groupAddEnterpriseContactErrRsp(long zBufId){
             if (0 == zBufId) {
                 LogApi.e(TAG,"groupAddEnterpriseContactErrRsp zBufId is null");
                 return 1;
             }
             
             String group_uri;
             String group_name;
             String contact_uri;
 
             group_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
             contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
             group_name = EabGroupTable.getInstance().getGroupName(group_uri);
             
             Intent intent = new Intent("EVENT_EAB_ADD_CONTACT_RESULT");
             intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
             intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
             intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
             LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
             LogApi.i(TAG, "sent groupAddEnterpriseContactErrRsp");
             SciXBuffer.XBufDelete(zBufId);
             return 0;
         }
         
         // Failure reply to adding a custom contact. As on success, a nested field 43 buffer
         // supplies the uri when present, and the cookie is returned.
         private int groupAddCustomContactErrRsp(long zBufId){
             if (0 == zBufId) {
                 LogApi.e(TAG,"groupAddCustomContactErrRsp zBufId is null");
                 return 1;
             }
             
             long cookie;
             long buffer_id;
             String group_uri;
             String group_name;
             String contact_uri;
 
             cookie = SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
             group_uri= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
             contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
             buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
                         
             if(buffer_id != 0){
                 contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);
             }
             group_name = EabGroupTable.getInstance().getGroupName(group_uri);
             
             Intent intent = new Intent("EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT");
             intent.putExtra("PARAM_EAB_COOKIE", cookie);
             intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
             intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
             intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
             LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
             LogApi.i(TAG, "sent groupAddCustomContactErrRsp");
             SciXBuffer.XBufDelete(buffer_id);
             SciXBuffer.XBufDelete(zBufId);
             return 0;
         }
        
        // Sends the reply to the enterprise or custom handler by the type in field 45. Each
        // handler deletes zBufId itself; an unknown type is logged, freed here and returns 1
        // without a broadcast.
        @Override
        public int sciEabCbGroupAddContactRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbGroupAddContactRsp zBufId is null");
                return 1;
            }

            // 0: enterprise contact, 1: custom contact
            long contact_type = SciXBuffer.XBufGetFiledLongX(zBufId, 45, 0, 0);
      
            if(contact_type == 0)
            {
                return groupAddEnterpriseContactRsp(zBufId);
            }
            else if (contact_type ==1)
            {
                return groupAddCustomContactRsp(zBufId);
            }
            else
            {
                LogApi.e(TAG,"sciEabCbGroupAddContactRsp contact_type = " + contact_type);
                SciXBuffer.XBufDelete(zBufId);
                return 1;
            }
        }
        
        // Same dispatch for failure replies. Type 0 and type 1 go to their error handlers, and any
        // other value, for example 2, is freed with no broadcast.
        @Override
        public int sciEabCbGroupAddContactErrRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbGroupAddContactErrRsp zBufId is null");
                return 1;
            }
            
            // 0: enterprise contact, 1: custom contact
            long contact_type = SciXBuffer.XBufGetFiledLongX(zBufId, 45, 0, 0); 
      
            if(contact_type == 0)
            {
                return groupAddEnterpriseContactErrRsp(zBufId);
            }
            else if (contact_type ==1)
            {
                return groupAddCustomContactErrRsp(zBufId);
            }
            else
            {
                LogApi.e(TAG,"sciEabCbGroupAddContactErrRsp contact_type = " + contact_type);
                SciXBuffer.XBufDelete(zBufId);
                return 1;
            }
        }

        // Success reply to deleting a group. Its count and group row are removed, contacts that
        // belonged only to this group lose their rows, and the mapping rows go last.
        @Override
        public int sciEabCbDelGroupRsp(long zBufId){
            String group_id;
            String group_name;
            
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbDelGroupRsp zBufId is null");
                return 1;
            }

            group_id= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            
            group_name = EabGroupTable.getInstance().getGroupName(group_id);
            EabManager.getInstance().removeGroupMemberCount(group_name);
            EabGroupTable.getInstance().deleteGroup(group_name);
            // The member list and each member's group count are read while the mapping rows still
            // exist. Example: a member of this group only has a list of size 1 and is deleted,
            // while a member also in another group keeps its row.
            List<String> list = EabGroupMappingTable.getInstance().getContactUriList(group_name);
            for(String tmpUri : list)
            {
                List<String> groupNames = EabGroupMappingTable.getInstance().getGroupNameList(tmpUri);
                if(groupNames.size() == 1)
                {
                    EabContactTable.getInstance().deleteContact(tmpUri);
                }
            }
            EabGroupMappingTable.getInstance().deleteGroup(group_name);
            
            Intent intent = new Intent("EVENT_EAB_DELETE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbDelGroupRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Failure reply to deleting a group; only the name is resolved for the broadcast.
        @Override
        public int sciEabCbDelGroupErrRsp(long zBufId){
            String group_id;
            String group_name;
            
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbDelGroupErrRsp zBufId is null");
                return 1;
            }

            group_id= SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            group_name = EabGroupTable.getInstance().getGroupName(group_id); 
            
            Intent intent = new Intent("EVENT_EAB_DELETE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbDelGroupErrRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Success reply to creating a group. The count starts at 0 under the new name and the row
        // is stored with the server's group id and etag.
        @Override
        public int sciEabCbAddGroupRsp(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbAddGroupRsp zBufId is null");
                return 1;
            }

            String group_name;
            String group_id;
            String etag;

            group_name  = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            group_id = SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            etag = SciXBuffer.XBufGetFiledStrX(zBufId, 24, 0, null);
            EabManager.getInstance().setGroupMemberCount(group_name, 0);
            EabGroupTable.getInstance().addNewGroup(group_name,group_id,etag);
            
            Intent intent = new Intent("EVENT_EAB_CREATE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbAddGroupRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Failure reply to creating a group; the name comes straight from field 27.
        @Override
        public int sciEabCbAddGroupErrRsp(long zBufId){
            String group_name;
            
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbAddGroupErrRsp zBufId is null");
                return 1;
            }

            group_name  = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            Intent intent = new Intent("EVENT_EAB_CREATE_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbAddGroupErrRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Builds a page of an organisation structure search. Departments and members are read as
        // indexed values of fields in the top-level buffer, not from child buffers, so only zBufId
        // is freed.
        @Override
        public int sciEabCbSearchStructureRsp(long zBufId){
            LogApi.i(TAG,"sent sciEabCbSearchStructureRsp");
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbSearchStructureRsp zBufId is null");
                return 1;
            }

            long cookie;
            long start_page;
            long page_size;
            long dept_count;
            long member_count;

            cookie = SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            start_page = SciXBuffer.XBufGetFiledLongX(zBufId, 46, 0, 0);
            page_size = SciXBuffer.XBufGetFiledLongX(zBufId, 47, 0, 0);
            dept_count = SciXBuffer.XBufGetFiledLongX(zBufId, 67, 0, 0);
            member_count = SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            LogApi.i(TAG,"sciEabCbSearchStructureRsp dept_count : "+dept_count+ " member_count : "+member_count);
            ArrayList<EabDept> department_List = new ArrayList<EabDept>();
            int i;
            
            // Index i selects the i-th value of fields 68 and 69. For example, dept_count 2 reads
            // indices 0 and 1 of each.
            for(i=0; i<dept_count; i++){
                String deptName= SciXBuffer.XBufGetFiledStrX(zBufId,68,i,null);
                String deptCode= SciXBuffer.XBufGetFiledStrX(zBufId,69,i,null);
                EabDept dept = new EabDept();
                dept.setDeptName(deptName);
                dept.setDeptCode(deptCode);
                department_List.add(dept);
            }
            
            ArrayList<EabContact> contact_list = new ArrayList<EabContact>();
            // Members get only a name, account and service number here. The stranger flag is found
            // as in the search reply, and a null number counts as a stranger.
            for(i=0; i<member_count; i++){
                String name= SciXBuffer.XBufGetFiledStrX(zBufId,3,i,null);
                String account= SciXBuffer.XBufGetFiledStrX(zBufId,6,i,null);
                String service_number= SciXBuffer.XBufGetFiledStrX(zBufId,7,i,null);
                
                EabContact contact = new EabContact();
                contact.setName(name);
                contact.setAccount(account);
                contact.setServiceNumber(service_number);
                boolean isStranger = true;
                if(null != service_number){
                    isStranger = EabGroupMappingTable.getInstance().isStranger(service_number);
                }
                contact.setIsStranger(isStranger);
                contact_list.add(contact);
            }
            Intent intent = new Intent("EVENT_EAB_SEARCH_STRUCTURE_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            intent.putExtra("PARAM_EAB_START_PAGE", start_page);
            intent.putExtra("PARAM_EAB_PAGE_SIZE", page_size);
            intent.putExtra("PARAM_EAB_DEPT_LIST", department_List);
            intent.putExtra("PARAM_EAB_CONTACT_LIST", contact_list);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciXBuffer.XBufDelete(zBufId);
            LogApi.i(TAG, "sent sciSearchStructureRsp");
            return 0;
        }
        
        // Failure reply to a structure search; the listener gets the cookie and code 1 with no
        // lists.
        @Override
        public int sciEabCbSearchStructureErrRsp(long zBufId){
            LogApi.i(TAG,"sciEabCbSearchStructureErrRsp");
            
            long cookie;

            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbSearchStructureErrRsp zBufId is null");
                return 1;
            }

            cookie = SciXBuffer.XBufGetFiledLongX(zBufId, 1, 0, 0);
            Intent intent = new Intent("EVENT_EAB_SEARCH_STRUCTURE_RESULT");
            intent.putExtra("PARAM_EAB_COOKIE", cookie);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbSearchStructureErrRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }

        // Success reply to editing a custom contact. The nested field 43 buffer holds the contact,
        // which is updated in place or inserted. A zero nested id is logged, returns 1 and sends
        // no broadcast.
        @Override
        public int sciEabCbModCusContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbModCusContactRsp zBufId is null");
                return 1;
            }
            long buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            if(buffer_id != 0){
                String group_name = SciXBuffer.XBufGetFiledStrX(buffer_id, 27, 0, null);
                String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);
                EabContact contact = getCusContactInfo(buffer_id);
                ContentValues content_contact = EabContact.getContentValues(contact);
                // The existence check uses the field 38 uri, which is also what getCusContactInfo
                // stores as the uri, so the check and the update are keyed the same way.
                if(EabContactTable.getInstance().isExistContact(contact_uri)){
                    LogApi.i(TAG,"sciEabCbModCusContactRsp update");
                    EabContactTable.getInstance().updateContactInfo(contact.getUri(),content_contact);
                }else{
                    LogApi.i(TAG,"sciEabCbModCusContactRsp insert");
                    EabContactTable.getInstance().insert(content_contact);
                }
                
                Intent intent = new Intent("EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT");
                intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
                intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
                intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                LogApi.i(TAG, "sent sciEabCbModCusContactRsp");
                SciXBuffer.XBufDelete(buffer_id);
                SciXBuffer.XBufDelete(zBufId);
            }else{
                LogApi.e(TAG,"sciEabCbModCusContactRsp buffer_id is null");
                SciXBuffer.XBufDelete(zBufId);
                return 1;
            }
           return 0;           
        }

        // Failure reply to editing a custom contact. Like the success path, it needs the nested
        // buffer to report the group and uri, and returns 1 without a broadcast when that buffer
        // is missing.
        @Override
        public int sciEabCbModCusContactErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbModCusContactErrRsp zBufId is null");
                return 1;
            }

            long buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 43, 0, 0);
            if(buffer_id != 0)
            { 
                String group_name = SciXBuffer.XBufGetFiledStrX(buffer_id, 27, 0, null);
                String contact_uri = SciXBuffer.XBufGetFiledStrX(buffer_id, 38, 0, null);
                
                Intent intent = new Intent("EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT");
                intent.putExtra("PARAM_EAB_GROUP_NAME",group_name);
                intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
                intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);               
                LogApi.i(TAG, "sent sciEabCbModCusContactErrRsp");
                
                SciXBuffer.XBufDelete(buffer_id);
                SciXBuffer.XBufDelete(zBufId);
            }else{
                LogApi.e(TAG,"sciEabCbModCusContactErrRsp buffer_id is null");
                SciXBuffer.XBufDelete(zBufId);
                return 1;
            }
           return 0;
        }

        // Success reply to moving a contact between groups. One member is taken from the source
        // count and added to the target count, both etags are stored, and the mapping row is
        // moved.
        @Override
        public int sciEabCbMoveContactRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbMoveContactRsp zBufId is null");
                return 1;
            }

            String contact_uri;
            String from_group_name;
            String from_group_etag;
            String to_group_name;
            String to_group_etag;
            
            contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            SciXBuffer.XBufGetFiledStrX(zBufId, 28, 0, null);
            from_group_name  = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            from_group_etag  = SciXBuffer.XBufGetFiledStrX(zBufId,24,0,null);
            SciXBuffer.XBufGetFiledStrX(zBufId, 71, 0, null);
            to_group_name= SciXBuffer.XBufGetFiledStrX(zBufId, 70, 0, null);
            to_group_etag = SciXBuffer.XBufGetFiledStrX(zBufId,72,0,null);
            
            // The counts are changed by one each. Example: moving from a group of 4 to a group of
            // 2 leaves 3 and 3 in EabManager.
            EabManager.getInstance().deleteGroupMemberCount(from_group_name);
            EabManager.addGroupMemberCount(to_group_name);
            EabGroupTable.getInstance().updateGroupNameAndEtag(from_group_name,from_group_name, from_group_etag);
            EabGroupTable.getInstance().updateGroupNameAndEtag(to_group_name,to_group_name, to_group_etag);
            
            // The old mapping is removed before the new one is added. The contact row is
            // untouched, because the contact still belongs to a group.
            EabGroupMappingTable.getInstance().deleteContact(from_group_name, contact_uri);
            EabGroupMappingTable.getInstance().addContact(to_group_name, contact_uri);
            
            Intent intent = new Intent("EVENT_EAB_MOVE_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
            intent.putExtra("PARAM_EAB_GROUP_NAME",from_group_name);
            intent.putExtra("PARAM_EAB_MOVE_TO_GROUP_NAME",to_group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbMoveContactRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }

        // Failure reply to a move; it broadcasts the two group names and the uri with code 1 and
        // changes no table.
        @Override
        public int sciEabCbMoveContactErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbMoveContactErrRsp zBufId is null");
                return 1;
            }

            String contact_uri;
            String from_group_name;            
            String to_group_name;
            
            contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);            
            from_group_name  = SciXBuffer.XBufGetFiledStrX(zBufId,27,0,null);
            to_group_name= SciXBuffer.XBufGetFiledStrX(zBufId, 70, 0, null);            

            Intent intent = new Intent("EVENT_EAB_MOVE_CONTACT_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
            intent.putExtra("PARAM_EAB_GROUP_NAME",from_group_name);
            intent.putExtra("PARAM_EAB_MOVE_TO_GROUP_NAME",to_group_name);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbMoveContactErrRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }

        // Success reply to removing a contact from every group. Each group index in the reply is
        // processed, and the broadcast lists every group name touched.
        @Override
        public int sciEabCbGroupDelContactRelationRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbGroupDelContactRelationRsp zBufId is null");
                return 1;
            }

            String contact_uri;
            String group_name;
            String group_id;
            String etag;
            int group_count;
            
            contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null); 
            group_count = SciXBuffer.XBufGetFiledIntX(zBufId, 36, 0, 0);

            LogApi.i(TAG,"sciEabCbGroupDelContactRelationRsp contact_uri : "+contact_uri);
            LogApi.i(TAG,"sciEabCbGroupDelContactRelationRsp group_count : "+group_count);
            ArrayList<String> group_name_list = new ArrayList<String>(); 
            // For each i the group id and etag are read at index i of fields 28 and 24. Each group
            // gets its count decremented, its mapping row removed and its etag stored, and the
            // contact row is deleted on every pass.
            for(int i=0; i<group_count; i++){
                group_id= SciXBuffer.XBufGetFiledStrX(zBufId, 28, i, null);
                etag= SciXBuffer.XBufGetFiledStrX(zBufId, 24, i, null);
                group_name = EabGroupTable.getInstance().getGroupName(group_id);
                
                EabManager.getInstance().deleteGroupMemberCount(group_name);
                EabGroupMappingTable.getInstance().deleteContact(group_name, contact_uri);
                EabGroupTable.getInstance().updateGroupNameAndEtag(group_name,group_name, etag);
                EabContactTable.getInstance().deleteContact(contact_uri);
                group_name_list.add(group_name);
                LogApi.i(TAG,"sciEabCbGroupDelContactRelationRsp group_name : "+group_name+
                ", group_id : "+group_id +", etag : "+etag);
            }
            
            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_GROUP_NAME_LIST", group_name_list);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            
            LogApi.i(TAG, "sent sciEabCbGroupDelContactRelationRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
  
        // Failure reply to removing a contact from all groups; only the uri and code 1 are
        // broadcast.
        @Override
        public int sciEabCbGroupDelContactRelationErrRsp(long zBufId) {
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbGroupDelContactRelationErrRsp zBufId is null");
                return 1;
            }
            
            String contact_uri;
            contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null); 
            Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT");
            intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
            intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.i(TAG, "sent sciEabCbGroupDelContactRelationErrRsp");
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        
    };
    
    /**
     * Handles notifications the server sends on its own: full sync of custom contacts, full sync
     * of groups and their members, and buddy invitations.
     */
    private static SciEabCb.NotifyCallback sciEabNotifyCb = new SciEabCb.NotifyCallback(){
        // Runnable that asks for the contact info of each group in turn, on its own thread, so the
        // sync notification can return without waiting for these requests.
        class BatchQueryEab implements Runnable
        {
            private List<String> groupNameList;
            public BatchQueryEab(List<String> groupNameList)
            {
                this.groupNameList = groupNameList;
            }
            
            @Override
            public void run() {
                // Requests are spaced by a 500 ms sleep that also follows the last group. With 4
                // groups the last request goes out about 1.5 s after the first and the thread ends
                // about 2 s after starting. An interrupt is only logged, and the loop goes on to
                // the next group.
                for(String group_name : groupNameList)
                {
                    SciAdapter.getInstance().batchGetContactInfo(group_name, EAB_TYPE_SEARCH);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        LogApi.e(TAG, "thread sleep exception"+e.getMessage());
                    }
                }
            } 

        }
        // Full sync of custom contacts. Any custom contact whose uri is not yet in EabContactTable
        // is added; existing rows are left as they are.
        @Override
        public int sciEabCbSyncCusContactNty(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbSyncCusContactNty zBufId is null");
                return 1;
            }
            long custom_count = SciXBuffer.XBufGetFiledLongX(zBufId, 35, 0, 0);
            long custom_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 30, 0, 0);

            LogApi.i(TAG,"sciEabCbSyncCusContactNty custom_count : "+custom_count);

            // With a count of 0 the container is freed here; otherwise getSyncCusContactList frees
            // it. Either way it is deleted once before zBufId.
            if(0 == custom_count){
                SciXBuffer.XBufDelete(custom_buffer_id);
            }else{     
                getSyncCusContactList(custom_count, custom_buffer_id); 
            }
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Full sync of groups. The group and mapping tables are rebuilt from the notification, the
        // user's own info is requested, and per-group detail queries are started in the
        // background. A broadcast then reports which groups were added, changed or removed.
        @Override
        public int sciEabCbSyncGroupNty(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbSyncGroupNty zBufId is null");
                return 1;
            }
            
            long group_count;
            long contact_count;
            long group_buffer_id;
            long contact_buffer_id;

            group_count = SciXBuffer.XBufGetFiledLongX(zBufId, 36, 0, 0);
            contact_count = SciXBuffer.XBufGetFiledLongX(zBufId, 37, 0, 0);
            group_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 31, 0, 0);
            contact_buffer_id = SciXBuffer.XBufGetFiledLongX(zBufId, 32, 0, 0);

            LogApi.i(TAG,"sciEabCbSyncGroupNty group_count : "+group_count);
            LogApi.i(TAG,"sciEabCbSyncGroupNty contact_count : "+contact_count);
            
            // The old group list has to be read before the tables are cleared, since
            // sendSyncGroupBroadcast compares it with the rebuilt list.
            List<EabGroup> old_group_list = EabGroupTable.getInstance().getGroupList();     
            EabManager.getInstance().cleanTable();
            EabGroupTable.getInstance().deleteAll();
            EabGroupMappingTable.getInstance().deleteAll();
            
            // query the current user's own contact info
            String user_name = LoginApi.getCurUserName();
            // The current user's name is turned into a uri and queried with cookie 0 and
            // EAB_TYPE_SEARCH; the reply comes back through the request callback.
            String user_uri = SysApi.PhoneUtils.adjustNumberToUri(user_name);
            long cookie = 0;
            long bufid_query = SciAdapter.querySingleEabSetBuffer(user_uri, null);
            SciEab.queryEab(cookie, bufid_query, EAB_TYPE_SEARCH, 0);

            // getSyncGroupList has to run first, because getSyncContactList ends by updating
            // member counts for the names it reads back from EabGroupTable. With no groups, both
            // containers are freed and the contact list is ignored.
            if(group_count > 0){
                List<String>group_name_list = getSyncGroupList(group_count, group_buffer_id);
                getSyncContactList(contact_count, contact_buffer_id);
                
                BatchQueryEab batch = new BatchQueryEab(group_name_list);               
                new Thread(batch).start();
            }else{
                SciXBuffer.XBufDelete(group_buffer_id);
                SciXBuffer.XBufDelete(contact_buffer_id);
            }
            
            // The rebuilt list comes from the rows getSyncGroupList has just inserted on this
            // thread, so it is complete before the comparison.
            List<EabGroup> new_group_list = EabGroupTable.getInstance().getGroupList();            
            sendSyncGroupBroadcast(old_group_list,new_group_list);
            LogApi.i(TAG, "sent sciEabCbSyncGroupNty");
            
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
    
        // Reports that another user added this one as a contact; only the inviting uri is
        // broadcast and nothing is stored.
        @Override
        public int sciEabCbBuddyInviteNty(long zBufId){
            if (0 == zBufId) {
                LogApi.e(TAG,"sciEabCbBuddyInviteNty zBufId is null");
                return 1;
            }
    
            String contact_uri = SciXBuffer.XBufGetFiledStrX(zBufId, 38, 0, null);
            Intent intent = new Intent("EVENT_EAB_BE_ADDED_CONTACT");
            intent.putExtra("PARAM_EAB_CONTACT_URI",contact_uri);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);            
            
            LogApi.i(TAG, "sent sciEabCbBuddyInviteNty");
            
            SciXBuffer.XBufDelete(zBufId);
            return 0;
        }
        
        // Converts each custom contact buffer and keeps those whose uri is not in EabContactTable.
        // It frees every child and the container, then commits the kept contacts on a background
        // thread.
        private int getSyncCusContactList(long customCount, long customBufferId){
            int i = 0;
            long custom_buffer_index;            
            EabContact contact;
            final List<EabContact> eabContactList = new ArrayList<EabContact>();           
  
            // All stored uris are loaded once into a map used as a set, so each contact is checked
            // without another database query.
            HashMap<String, String> uriList = getAllUrisFromDB();
            while(i < customCount){
                i = i + 1;
                
                custom_buffer_index = SciXBuffer.XBufGetNextUlong(customBufferId);
                contact = getCusContactInfo(custom_buffer_index);
                // Contacts already stored are skipped rather than updated, so a sync adds rows but
                // does not change existing ones.
                if(!uriList.containsKey(contact.getUri())){
                    EabContact.getContentValues(contact);
                    eabContactList.add(contact);
                }
                
                SciXBuffer.XBufDelete(custom_buffer_index);
            }     
            SciXBuffer.XBufDelete(customBufferId);
            
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    EabContactTable.getInstance().commitEabContactTable(eabContactList);
                }
            };
            // As in updateBatchContactInfo, a one-task executor runs the commit and then ends, and
            // this method returns before the rows are written.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(r);
            executor.shutdown();
            
            return 0;     
        }
        
        // Inserts one EabGroupTable row for each group child buffer, with its uri, name and etag,
        // and returns the names in buffer order for BatchQueryEab. Each child is freed after
        // reading, and the container at the end.
        private List<String> getSyncGroupList(long groupCount, long groupBufferId){
            List<String> group_name_list = new ArrayList<String>();
   
            long i = 0;
            long group_buffer_index;
            String group_uri;
            String group_name;
            String etag;
            
            while(i < groupCount){
                i = i + 1;
                group_buffer_index = SciXBuffer.XBufGetNextUlong(groupBufferId);
                group_uri= SciXBuffer.XBufGetFiledStrX(group_buffer_index, 38, 0, null);
                group_name  = SciXBuffer.XBufGetFiledStrX(group_buffer_index,27,0,null);
                etag = SciXBuffer.XBufGetFiledStrX(group_buffer_index, 24, 0, null);
                group_name_list.add(group_name);

                LogApi.i(TAG,"getSyncGroupList group_uri : "+group_uri);
                LogApi.i(TAG,"getSyncGroupList group_name : "+group_name);
                LogApi.i(TAG,"getSyncGroupList etag : "+etag);
    
                EabGroup group = new EabGroup();
                group.setGroupUri(group_uri);
                group.setGroupName(group_name);
                group.setEtag(etag);            
    
                ContentValues content = EabGroup.getContentValues(group);
                EabGroupTable.getInstance().insert(content);
                SciXBuffer.XBufDelete(group_buffer_index);
            }
            
            SciXBuffer.XBufDelete(groupBufferId);
            return group_name_list;
        }
        
        // Reads each membership entry, counts it toward its group, and sets query state 0 for type
        // 0 contacts. It collects the mapping rows, plus placeholder contacts for type 0 uris not
        // yet stored, and commits both lists on a background thread.
        private int getSyncContactList(long contactCount, long contactBufferId){
            long contact_buffer_index;
            String contact_uri;
            long contact_type;
            String group_name;
            EabContact contact;
            
            EabGroupMapping mapping;
            int i = 0;
            final List<EabGroupMapping> groupMappingList = new ArrayList<EabGroupMapping>();
            final List<EabContact> eabContactList = new ArrayList<EabContact>();
            
            HashMap<String, String> uriList = getAllUrisFromDB();
            while(i < contactCount){
                i = i + 1;
                contact_buffer_index = SciXBuffer.XBufGetNextUlong(contactBufferId);
                contact_uri = SciXBuffer.XBufGetFiledStrX(contact_buffer_index, 38, 0, null);
                group_name  = SciXBuffer.XBufGetFiledStrX(contact_buffer_index, 27, 0, null);
                contact_type = SciXBuffer.XBufGetFiledLongX(contact_buffer_index, 25, 0, 0);
                LogApi.i(TAG,"getSyncContactList contact_uri : "+contact_uri+" group_name : "+group_name+" contact_type : "+contact_type);
                // Every entry adds one to its group's count in EabManager, whatever its contact
                // type. The counts written to EabGroupTable below come from these values, not from
                // the mapping rows committed in the background.
                EabManager.addGroupMemberCount(group_name);
                if(0 == contact_type){    
                    EabManager.setQueryState(contact_uri, 0);
                }
                mapping = new EabGroupMapping();
                mapping.setGroupName(group_name);
                mapping.setContactUri(contact_uri);
                
                groupMappingList.add(mapping);
                // The child is freed once its three fields are copied; the placeholder below uses
                // only those copies.
                SciXBuffer.XBufDelete(contact_buffer_index);
    
                // Only type 0 entries get a placeholder. Like the one in
                // groupAddEnterpriseContactRsp, its name, uri and pinyin are the uri. The account
                // is filled from the uri only when private support is on.
                if(0 == contact_type){
                    if(!uriList.containsKey(contact_uri)){
                        contact = new EabContact();
                        contact.setContactType(0);
                        contact.setName(contact_uri);
                        contact.setUri(contact_uri);
                        contact.setPinYin(contact_uri);
                        if(EabManager.getIsSuptPrvEab()){
                            contact.setAccount(EabManager.getInstance().getAccountFromUri(contact_uri));
                        }
                        if(null != contact_uri){
                            contact.setSortkey(String.valueOf(contact_uri.charAt(0)).toUpperCase());
                        }
                        eabContactList.add(contact);
                    }
                }
            }
            
            // Commit the mappings and new contacts to the database off the callback thread
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    EabGroupMappingTable.getInstance().commitEabGroupMapping(groupMappingList);
                    EabContactTable.getInstance().commitEabContactTable(eabContactList);
                }
            };
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(r);
            executor.shutdown();
            
            // The counts are written for every group name now in EabGroupTable, so the groups must
            // be inserted before this runs. This is why sciEabCbSyncGroupNty calls
            // getSyncGroupList first.
            List<String> group_name_list = EabGroupTable.getInstance().getGroupNameList();
            for(String tmpGroupName : group_name_list)
            {
                int member_count = EabManager.getInstance().getGroupMemberCount(tmpGroupName);
                LogApi.i(TAG,"getSyncContactList member_count : "+member_count);
                EabGroupTable.getInstance().updateGroupMemberCount(tmpGroupName, member_count);
            }
            
            SciXBuffer.XBufDelete(contactBufferId);
            return 0;           
        }

        // Returns the stored contact uris as keys of a HashMap with null values, which is only
        // used through containsKey.
        private HashMap<String, String> getAllUrisFromDB()
        {
            HashMap<String, String> uriList = new HashMap<String, String>();
            List<String> uris = EabContactTable.getInstance().getAllUrisFromDB();
            for(String uri : uris)
            {
                uriList.put(uri, null);
            }
            return uriList;
        }

        // Compares group lists before and after a sync by name. It reports a name present in both
        // with a different etag as change type 1, a name only in the new list as 0, and a name
        // only in the old list as 2. The broadcast is sent even when nothing changed.
        private int sendSyncGroupBroadcast(List<EabGroup> old_group_list,List<EabGroup> new_group_list){
            boolean bFound = false;
            String new_group_name;
            String new_group_etag;
            String old_group_name = null;
            String old_group_etag = null;

            ArrayList<EabGroupChangeInfo> list = new ArrayList<EabGroupChangeInfo>();

            // Example: old {A with etag e1, B}, new {A with etag e2, C} gives A as type 1, C as
            // type 0 and, in the second loop, B as type 2.
            for(EabGroup new_group: new_group_list){
                new_group_name = new_group.getGroupName();
                new_group_etag = new_group.getEtag();
                bFound = false;
                for(EabGroup old_group: old_group_list){
                    old_group_name = old_group.getGroupName();
                    old_group_etag = old_group.getEtag();
                    if( new_group_name.equals(old_group_name)){                
                        bFound = true;
                        break;
                    }
                }

                if(bFound){
                    // The etag kept from the matching old group is compared; a name present in
                    // both with an equal etag adds nothing.
                    if(!new_group_etag.equals(old_group_etag)){
                        EabGroupChangeInfo changeInfo = new EabGroupChangeInfo();
                        changeInfo.setGroupName(new_group_name);
                        changeInfo.setChangeType(1);
                        list.add(changeInfo);
                    }
                }else{
                    EabGroupChangeInfo changeInfo = new EabGroupChangeInfo();
                    changeInfo.setGroupName(new_group_name);
                    changeInfo.setChangeType(0);
                    list.add(changeInfo);
                }
            }
            
            for(EabGroup old_group: old_group_list){
                old_group_name = old_group.getGroupName();

                bFound = false;
                for(EabGroup new_group: new_group_list){                    
                    new_group_name = new_group.getGroupName();                    
                    if(old_group_name.equals(new_group_name)){                
                        bFound = true;
                        break;
                    }
                }

                if(!bFound){
                    EabGroupChangeInfo changeInfo = new EabGroupChangeInfo();
                    changeInfo.setGroupName(old_group_name);
                    changeInfo.setChangeType(2);
                    list.add(changeInfo);
                }
            }
            
            Intent intent = new Intent("EVENT_EAB_GROUP_LIST_CHANGED");

            // When no group changed, the intent is sent with no change list extra, so a receiver
            // has to allow for it being absent.
            if(list.size() > 0){
                intent.putExtra("PARAM_EAB_GROUP_CHANGE_LIST", list);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            return 0;
        } 
        
        // Same field mapping and contact type 1 as the request callback's getCusContactInfo, for
        // the custom contacts in the sync notification; a change made to one copy leaves the other
        // as it was.
        private EabContact getCusContactInfo(long zBufId){
            
            String name;
            String native_name;            
            String uri;
            String work_id;
            String gender;
            String title;
            String company;
            String department;
            String mobile_phone;
            String fixed_phone;
            String other_phone;
            String fax;
            String extension;
            String email;
            String zip_code;
            String address;
            String displayName;
            String description;            
            String privateAccount;
            
            EabContact updateEabContact = new EabContact();
            name = SciXBuffer.XBufGetFiledStrX(zBufId,3,0,null);
            native_name = SciXBuffer.XBufGetFiledStrX(zBufId,4,0,null);            
            uri = SciXBuffer.XBufGetFiledStrX(zBufId,38,0,null);
            work_id = SciXBuffer.XBufGetFiledStrX(zBufId,8,0,null);
            gender = SciXBuffer.XBufGetFiledStrX(zBufId,9,0,null);
            title = SciXBuffer.XBufGetFiledStrX(zBufId,10,0,null);
            company = SciXBuffer.XBufGetFiledStrX(zBufId,11,0,null);
            department = SciXBuffer.XBufGetFiledStrX(zBufId,12,0,null);
            mobile_phone = SciXBuffer.XBufGetFiledStrX(zBufId,13,0,null);
            fixed_phone = SciXBuffer.XBufGetFiledStrX(zBufId,14,0,null);
            other_phone = SciXBuffer.XBufGetFiledStrX(zBufId,18,0,null);
            fax = SciXBuffer.XBufGetFiledStrX(zBufId,17,0,null);
            extension = SciXBuffer.XBufGetFiledStrX(zBufId,16,0,null);
            email = SciXBuffer.XBufGetFiledStrX(zBufId,19,0,null);
            zip_code = SciXBuffer.XBufGetFiledStrX(zBufId,20,0,null);
            address = SciXBuffer.XBufGetFiledStrX(zBufId,22,0,null);       
            displayName = SciXBuffer.XBufGetFiledStrX(zBufId,44,0,null);
            description = SciXBuffer.XBufGetFiledStrX(zBufId,42,0,null);
            privateAccount = SciXBuffer.XBufGetFiledStrX(zBufId,77,0,null);

            updateEabContact.setContactType(1);
            updateEabContact.setName(name);
            updateEabContact.setNativeName(native_name);            
            updateEabContact.setUri(uri);            
            updateEabContact.setWorkId(work_id);
            updateEabContact.setGender(gender);
            updateEabContact.setTitle(title);
            updateEabContact.setCompany(company);    
            updateEabContact.setDepartment(department);
            updateEabContact.setMobilePhone(mobile_phone);
            updateEabContact.setFixedPhone(fixed_phone);
            updateEabContact.setOtherPhone(other_phone);
            updateEabContact.setFax(fax);
            updateEabContact.setExtension(extension);
            updateEabContact.setEmail(email);
            updateEabContact.setZipcode(zip_code);
            updateEabContact.setAddress(address);
            updateEabContact.setDisplayName(displayName);
            updateEabContact.setDescription(description);
            updateEabContact.setPrivateAccount(privateAccount);            
            
            String pinyin = PinyinUtils.getPinYin(name);
            updateEabContact.setPinYin(pinyin);
            if(null != pinyin && pinyin.length() != 0){
                pinyin = PinyinUtils.capitalize(pinyin);
                updateEabContact.setSortkey(String.valueOf(pinyin.charAt(0)).toUpperCase());
            }
            updateEabContact.setIsStranger(false);
            
            return updateEabContact;
        }
    };
    
    /**
     * Stores the context used for broadcasts and registers both callback objects with SciEabCb.
     * Replies and notifications can reach these handlers only after this has run.
     */
    protected static int init(Context ctx){
        mContext = ctx;
        SciEabCb.setRequestCallback(sciEabRequestCb);
        SciEabCb.setNotifyCallback(sciEabNotifyCb);
        return 0;
    }
    
    /**
     * Returns 0; it leaves the registered callbacks and the stored context in place.
     */
    protected static int destroy(){
        return 0;
    }    

    /**
     * Result of updateStrangerInfo and updateSingleContactInfo: whether sciEabCbQueryEabRsp should
     * send the single-contact broadcast, and the code it carries.
     */
    private static class QueryResult
    {
        /**
         * False after a failed insert or a "50001" reply; true in every other case, including the
         * resultCode 5 case.
         */
        boolean isNeedBroadcast;
        /**
         * 0 for "50000" and "50001" replies, and 5 for any other or missing result string.
         */
        int resultCode;
    }
}
