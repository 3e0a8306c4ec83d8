/*
 * Robolectric tests of two stores used without a screen. One covers DBManager's claim table:
 * claims are written, listed in insertion order, deleted one at a time and all at once. The other
 * covers ObjectSerializer's text round trip.
 */
package com.pelrino.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrino.ams.GetSetData.ClaimDetails;
import com.pelrino.ams.LocalDataBase.DBManager;
import com.pelrino.ams.common.ObjectSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local claims store and ObjectSerializer, public calls with no screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    @Test
    public void claimsAreStoredReadAndDeleted() {
        // open() hands back the DBManager used for every call below.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.InsertClaim("05-01-2026", "Travel", "42", "350", "Client visit", new byte[]{1, 2}));
        // A claim with no image bytes (null) is also inserted; the count of 2 below shows it.
        db.InsertClaim("06-01-2026", "Food", "0", "120", "Lunch", null);

        List<ClaimDetails> claims = db.getClaimDetailds();
        assertEquals(2, claims.size());
        ClaimDetails first = claims.get(0);
        assertEquals("05-01-2026", first.getClaimDate());
        assertEquals("Travel", first.getClaimExpenseType());
        assertEquals("42", first.getClaimKilometer());
        assertEquals("350", first.getClaimAmount());
        assertEquals("Client visit", first.getClaimDescription());

        // Deleting by the row id from the listing removes only that claim; the one left is the
        // later insert.
        db.deleteClaim(first.get_id());
        claims = db.getClaimDetailds();
        assertEquals(1, claims.size());
        assertEquals("Lunch", claims.get(0).getClaimDescription());
        // a claim added after listing is saved with the same manager
        assertTrue(db.InsertClaim("07-01-2026", "Fuel", "10", "90", "Fuel", null));
        // The new claim lists after the earlier one, at index 1.
        assertEquals("Fuel", db.getClaimDetailds().get(1).getClaimDescription());
        db.deleteAllClaim();
        assertTrue(db.getClaimDetailds().isEmpty());
    }

    @Test
    public void objectSerializerRoundTrip() throws Exception {
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("CL", "SL", "Ü-ß"));
        String text = ObjectSerializer.serialize(codes);

        // The serialized text is checked to use only the letters a to p, and non-ASCII strings
        // survive the round trip.
        assertTrue(text.matches("[a-p]+"));
        assertEquals(codes, ObjectSerializer.deserialize(text));
        // Null serializes to the empty string, and the empty string deserializes to null.
        assertEquals("", ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(""));
    }
}
