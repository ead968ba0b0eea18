package com.bravofen.guardware.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.model.entity.Device;
import com.bravofen.guardware.model.entity.Employee;
import com.bravofen.guardware.model.entity.FirebaseAuthentication;
import com.bravofen.guardware.model.entity.RequestDevice;
import com.bravofen.guardware.sdk.rest.ApiResponse;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.Seed;

public class DataLayerTest extends AppTest {

    @Test
    public void employeeIsFoundByPinInItsOrganisation() {
        List<QuerySnapshot> answers = new ArrayList<>();
        DbContext.getInstance().getEmployees().getEmployee("org1", "1234", task -> answers.add(task.getResult()));
        // A PIN that no employee in org1 holds still completes the task, with an empty snapshot
        // rather than an error.
        DbContext.getInstance().getEmployees().getEmployee("org1", "9999", task -> answers.add(task.getResult()));
        host.until(() -> answers.size() == 2);
        // The seeded employee's fields are mapped onto the Employee entity through DataUtil, while
        // its id comes from the document key.
        Employee employee = DataUtil.getModelData(answers.get(0).getDocuments().get(0).getData(), Employee.class);
        assertEquals("emp1", answers.get(0).getDocuments().get(0).getId());
        assertEquals("Deniz", employee.getFirstName());
        assertEquals(0, answers.get(1).size());
    }

    @Test
    public void deviceListenerSeesTheBackOfficeChangeTheDevice() {
        List<Device> seen = new ArrayList<>();
        // Each snapshot the listener receives is mapped to a Device and appended, so the list
        // records the device as it was at each change.
        DbContext.getInstance().getDevices().addEventListener(Seed.SERIAL,
                (snapshot, error) -> seen.add(DataUtil.getModelData(snapshot.getData(), Device.class)));
        // Settling before the write lets the first snapshot, carrying the seeded org1, arrive on
        // its own; seen.get(0) then holds org1 and seen.get(1) holds org2.
        host.settle();
        Seed.put("device/" + Seed.SERIAL, "{\"organizationId\": \"org2\"}");
        host.settle();
        assertEquals(2, seen.size());
        assertEquals("org1", seen.get(0).getOrganizationId());
        assertEquals("org2", seen.get(1).getOrganizationId());
    }

    @Test
    public void signInApiAnswersForAKnownDeviceAndPinAndRefusesAnUnknownDevice() {
        List<ApiResponse<FirebaseAuthentication>> answers = new ArrayList<>();
        Callback<ApiResponse<FirebaseAuthentication>> callback = new Callback<ApiResponse<FirebaseAuthentication>>() {
            @Override
            public void onResponse(Call<ApiResponse<FirebaseAuthentication>> call, Response<ApiResponse<FirebaseAuthentication>> response) {
                answers.add(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse<FirebaseAuthentication>> call, Throwable t) {
                // A refused device still arrives through onResponse with a result code, so only a
                // transport failure fails the test here.
                throw new AssertionError(t);
            }
        };
        RequestDevice known = new RequestDevice();
        known.DeviceSN = Seed.SERIAL;
        known.PinCode = 1234;
        DbContext.getInstance().checkAuthentication(known, callback);
        // The second request goes out only after the first answer has arrived, so index 0 is
        // always the known device and index 1 the unknown one.
        host.until(() -> answers.size() == 1);
        RequestDevice unknown = new RequestDevice();
        unknown.DeviceSN = "NO-SUCH-DEVICE";
        unknown.PinCode = 1234;
        DbContext.getInstance().checkAuthentication(unknown, callback);
        host.until(() -> answers.size() == 2);

        assertEquals(0, answers.get(0).getResultCode());
        assertEquals("emp1", answers.get(0).getResultData().id);
        assertTrue(answers.get(0).getResultData().password.length() > 0);
        // An unknown serial is answered with result code 1000 and no data, not with an HTTP
        // failure.
        assertEquals(1000, answers.get(1).getResultCode());
        assertNull(answers.get(1).getResultData());
    }
}
