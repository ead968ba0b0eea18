/*
 * Serves as the one access point to the app's data layer. A single instance, built eagerly, holds
 * a DAO for each kind of record, and those DAOs reach Firestore back through getFirestore on this
 * same instance. Callers get the instance with getInstance and pick a DAO through its getter; no
 * setup call is needed first. The one direct remote call, checkAuthentication, goes over HTTP
 * through a Retrofit client that is rebuilt for each request from the stored API address.
 */
package com.bravofen.guardware.model;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.dao.ApplicationDAO;
import com.bravofen.guardware.model.dao.BranchDAO;
import com.bravofen.guardware.model.dao.ConfigurationDAO;
import com.bravofen.guardware.model.dao.ConnectionStatusFRDAO;
import com.bravofen.guardware.model.dao.DeviceDAO;
import com.bravofen.guardware.model.dao.DeviceRegisterDAO;
import com.bravofen.guardware.model.dao.DeviceStatusDAO;
import com.bravofen.guardware.model.dao.EmergencyDAO;
import com.bravofen.guardware.model.dao.EmployeeAccessDAO;
import com.bravofen.guardware.model.dao.EmployeeDAO;
import com.bravofen.guardware.model.dao.EmployeeJobDAO;
import com.bravofen.guardware.model.dao.EmployeeJobProblemTypeDAO;
import com.bravofen.guardware.model.dao.EmployeeTaskDAO;
import com.bravofen.guardware.model.dao.EventDAO;
import com.bravofen.guardware.model.dao.EventEmergencyReportDAO;
import com.bravofen.guardware.model.dao.HolidayDAO;
import com.bravofen.guardware.model.dao.MandownMessageDAO;
import com.bravofen.guardware.model.dao.OnGoingTaskDAO;
import com.bravofen.guardware.model.dao.OrganizationDAO;
import com.bravofen.guardware.model.dao.PttChannelDAO;
import com.bravofen.guardware.model.dao.RemindPinDAO;
import com.bravofen.guardware.model.dao.RequestResultDAO;
import com.bravofen.guardware.model.dao.SessionEventDAO;
import com.bravofen.guardware.model.dao.SosDAO;
import com.bravofen.guardware.model.dao.TaskRecordDAO;
import com.bravofen.guardware.model.dao.TokenDAO;
import com.bravofen.guardware.model.entity.FirebaseAuthentication;
import com.bravofen.guardware.model.entity.RequestDevice;
import com.bravofen.guardware.model.service.ApiService;
import com.bravofen.guardware.sdk.rest.ApiResponse;
import com.google.firebase.firestore.FirebaseFirestore;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DbContext {
    /**
     * Urls for production and test.
     */
    private static final String API_URL = "https://api.service.example/api/";
    private static final String TEST_API_URL = "http://192.168.1.99:8050/api/";
    private static final String TEST_ENGINE_API_URL = "https://testapiengine.service.example/api/";
    private static final String WORLD_TIME_API_URL = "http://worldtimeapi.org/api/";

    /**
     * Created when the class is first loaded, so getInstance needs no locking and every caller
     * sees this same object. The private constructor keeps it the only instance.
     */
    private static final DbContext CONTEXT = new DbContext();

    /**
     * Each DAO below is built once along with the singleton and never replaced, so every getter
     * returns the same object on each call and all callers share it.
     */
    private final DeviceDAO deviceDAO = new DeviceDAO();
    private final ConfigurationDAO configurationDAO = new ConfigurationDAO();
    private final ConnectionStatusFRDAO connectionStatusFRDAO = new ConnectionStatusFRDAO();
    private final DeviceStatusDAO deviceStatusDAO = new DeviceStatusDAO();
    private final DeviceRegisterDAO deviceRegisterDAO = new DeviceRegisterDAO();
    private final EmployeeDAO employeeDAO = new EmployeeDAO();
    private final SessionEventDAO sessionEventDAO = new SessionEventDAO();
    private final MandownMessageDAO mandownMessageDAO = new MandownMessageDAO();
    private final OrganizationDAO organizationDAO = new OrganizationDAO();
    private final ApplicationDAO applicationDAO = new ApplicationDAO();
    private final RemindPinDAO remindPinDAO = new RemindPinDAO();
    private final PttChannelDAO pttChannelDAO = new PttChannelDAO();
    private final BranchDAO branchDAO = new BranchDAO();
    private final EventDAO eventDAO = new EventDAO();
    private final EventEmergencyReportDAO eventEmergencyReportDAO = new EventEmergencyReportDAO();
    private final EmergencyDAO emergencyDAO = new EmergencyDAO();
    private final EmployeeTaskDAO employeeTaskDAO = new EmployeeTaskDAO();
    private final EmployeeJobDAO employeeJobDAO = new EmployeeJobDAO();
    private final EmployeeJobProblemTypeDAO employeeJobProblemTypeDAO = new EmployeeJobProblemTypeDAO();
    private final TaskRecordDAO taskRecordDAO = new TaskRecordDAO();
    private final TokenDAO tokenDAO = new TokenDAO();
    private final RequestResultDAO requestResultDAO = new RequestResultDAO();
    private final SosDAO sosDAO = new SosDAO();
    private final OnGoingTaskDAO onGoingTaskDAO = new OnGoingTaskDAO();
    private final HolidayDAO holidayDAO = new HolidayDAO();
    private final EmployeeAccessDAO employeeAccessDAO = new EmployeeAccessDAO();

    /**
     * Empty because all state comes from the field initialisers above, which run before this body.
     */
    private DbContext() {

    }

    /**
     * Returns the object built at class load; it is never null and never changes.
     */
    public static DbContext getInstance() {
        return CONTEXT;
    }

    /**
     * Looks up the default Firestore instance on each call instead of keeping it in a field. Every
     * DAO method in this package that uses Firestore comes through here, so all of them depend on
     * the default Firebase app.
     */
    public FirebaseFirestore getFirestore() {
        return FirebaseFirestore.getInstance();
    }

    public DeviceDAO getDevices() {
        return deviceDAO;
    }

    public ConfigurationDAO getConfigurations() {
        return configurationDAO;
    }

    /**
     * Unlike most DAOs here, this one talks to the Firebase Realtime Database rather than
     * Firestore.
     */
    public ConnectionStatusFRDAO getConnectionStatus() {
        return connectionStatusFRDAO;
    }

    public DeviceStatusDAO getDeviceStatus() {
        return deviceStatusDAO;
    }

    public DeviceRegisterDAO getDeviceRegisterDAO() {
        return deviceRegisterDAO;
    }

    public EmployeeDAO getEmployees() {
        return employeeDAO;
    }

    public SessionEventDAO getSessionEvents() {
        return sessionEventDAO;
    }

    public MandownMessageDAO getMandownMessage() {
        return mandownMessageDAO;
    }

    public OrganizationDAO getOrganizations() {
        return organizationDAO;
    }

    public ApplicationDAO getApplication() {
        return applicationDAO;
    }

    public RemindPinDAO getRemindPin() {
        return remindPinDAO;
    }

    public PttChannelDAO getPttChannel() {
        return pttChannelDAO;
    }

    public BranchDAO getBranch() {
        return branchDAO;
    }

    public EventDAO getEvent() {
        return eventDAO;
    }

    public EventEmergencyReportDAO getEventEmergencyReport() {
        return eventEmergencyReportDAO;
    }

    public EmergencyDAO getEmergency() {
        return emergencyDAO;
    }

    public EmployeeTaskDAO getEmployeeTask() {
        return employeeTaskDAO;
    }

    public EmployeeJobDAO getEmployeeJob() {
        return employeeJobDAO;
    }

    public EmployeeJobProblemTypeDAO getJobProblemType() {
        return employeeJobProblemTypeDAO;
    }

    public TaskRecordDAO getTaskRecord() {
        return taskRecordDAO;
    }

    public TokenDAO getTokenDAO() {
        return tokenDAO;
    }

    public RequestResultDAO getDemandResult() {
        return requestResultDAO;
    }

    public SosDAO getSos() {
        return sosDAO;
    }

    public OnGoingTaskDAO getOnGoingTask() {
        return onGoingTaskDAO;
    }

    public HolidayDAO getHoliday() {
        return holidayDAO;
    }

    public EmployeeAccessDAO getEmployeeAccess() {
        return employeeAccessDAO;
    }


    /**
     * Check to register or not
     */
    public void checkAuthentication(RequestDevice requestDevice, Callback<ApiResponse<FirebaseAuthentication>> callback) {
        // enqueue sends the request in the background and returns at once. The callback's
        // onResponse gets any HTTP reply, so the caller must check the status before reading the
        // ApiResponse body. Network or parsing errors go to onFailure. Because getService builds a
        // new client each time, a changed API_URL setting applies from the next call. The stored
        // value must end with a slash, since Retrofit's baseUrl rejects one that does not.
        getService().checkAuthentication(requestDevice).enqueue(callback);
    }


    /**
     * Create configuration to call API after that
     */
    private ApiService getService() {
        // Builds a fresh Retrofit client on each call, against the API_URL setting when one is
        // stored and else against API_URL. GsonConverterFactory turns the JSON body into
        // ApiResponse, so the reply must match those field names.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.getInstance().getSettings().getString(Constants.SETTING.API_URL, API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

}
