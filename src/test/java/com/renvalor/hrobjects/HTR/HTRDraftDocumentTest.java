package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.workobjects.HTRDraftDocumentManager;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Expense drafts: a draft's attachments as the server sends them, kept or dropped by the next sync. */
@RunWith(RobolectricTestRunner.class)
public class HTRDraftDocumentTest {
    private HTRTestSession session;

    @Before
    public void setUp() throws Exception {
        session = new HTRTestSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private static HTRDraftDocument draft(String uid, boolean local) {
        errorInfo err = new errorInfo();
        HTRDraftDocument draft = new HTRDraftDocument(null);
        draft.emptyValues();
        draft.setRowUid(uid);
        draft.setUserId(110);
        draft.setDate(HRDate.parseISO8601("2026-03-04"));
        if (local)
            draft.setLocalStatusInsert();
        draft.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());
        return draft;
    }

    private static HrHtrDataExpense.HTRDraftDocumentAttachRecord attach(String uid, String draftUid, int dmsId) {
        return HrHtrDataExpense.HTRDraftDocumentAttachRecord.newBuilder().setRowUid(uid).setCrc(ProtobufConverters.buildCrcHex(1))
                .setData(HrHtrDataExpense.HTRDraftDocumentAttachData.newBuilder().setDraftDocRowUid(draftUid).setDmsId(dmsId)).build();
    }

    @Test
    public void draftAttachmentsAreListedAndOnlyThoseOfNewLocalDraftsSurviveASyncThatDropsThem() {
        errorInfo err = new errorInfo();
        HTRDraftDocument synced = draft("d-synced", false);
        HTRDraftDocument local = draft("d-local", true);
        DbSyncContext first = new DbSyncContext();
        first.create("htrdraft", err);
        new HTRDraftDocumentAttach().processProtoArray(Arrays.asList(attach("a1", "d-synced", 501), attach("a2", "d-local", 502)), "HTR", first, err);
        assertTrue(err.toString(), err.isAllOk());

        HTRDraftDocumentManager manager = HTRDraftDocumentManager.factoryFromDao(synced, err);
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(1, manager.getAttachments().getDocuments().size());
        assertEquals(501, manager.getAttachments().getDocuments().get(0).getId());
        assertEquals(2, manager.getType());

        DbSyncContext second = new DbSyncContext();
        second.create("htrdraft", err);
        assertEquals(1, HTRDraftDocumentAttach.customSyncTable(110, second, err));
        assertTrue(err.toString(), err.isAllOk());
        assertEquals(0, HTRDraftDocumentManager.factoryFromDao(synced, err).getAttachments().getDocuments().size());
        assertEquals(502, HTRDraftDocumentManager.factoryFromDao(local, err).getAttachments().getDocuments().get(0).getId());
    }

    @Test
    public void aRefusedDraftShowsTheServerReasonUntilTheUsersAnswersArePurged() {
        errorInfo err = new errorInfo();
        HTRDraftDocument refused = draft("d-refused", true);
        HTRDraftDocumentSE answer = new HTRDraftDocumentSE();
        answer.emptyValues();
        answer.setRowUid("d-refused");
        answer.setHasErrors(true);
        answer.setInfos("Supplier unknown");
        answer.doReplace(err);
        assertTrue(err.toString(), err.isAllOk());

        HTRDraftDocumentManager manager = HTRDraftDocumentManager.factoryFromDao(refused, err);
        assertTrue(manager.hasOwnErrors());
        assertEquals("Supplier unknown", manager.getOwnError().getInfos());

        HTRDraftDocumentSE.purge(110, err);
        assertTrue(err.toString(), err.isAllOk());
        assertFalse(HTRDraftDocumentManager.factoryFromDao(refused, err).hasOwnErrors());
    }
}
