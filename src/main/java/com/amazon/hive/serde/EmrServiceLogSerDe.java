/*
 * Hive SerDe for service event logs that adds a fixed set of log columns to the base SerDe's
 * default schema and parses their values with EmrFieldParseFactory. The constructor appends the
 * columns to the base's default DDL list, and initialize then merges them with the table's own
 * columns and builds the object inspector.
 */
package com.amazon.hive.serde;

import com.amazon.hive.fieldparser.EmrFieldParseFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.serde2.SerDeException;

/**
 * Hive SerDe for EMR service event logs
 */
public class EmrServiceLogSerDe extends SimpleSerDeBase {
    /**
     * Each entry is "name type" with exactly one space; any other shape makes
     * getColumnsFromDefaultColumnsDDL throw a SerDeException during initialize.
     */
    private final String[] additionalColumns = {
        "endtime string",
        "starttime string",
        "operation string",
        "marketplace string",
        "accountid string",
        "accesskey string",
        "requestid string",
        "httpstatuscode string",
        "remoteIpAddress string",
        "pid string",
        "remotesocket string",
        "size string",
        "program string",
        "time double",
        "timing_throttletime double",
        "timing_authclientauthenticateroot double",
        "timing_activitytime double",
        "timing_validationtime double",
        "timing_arsauthenticatelatency double",
        "timing_avsverifyaccesstoproductlatency double",
        "timing_transmutertime double",
        "timing_authclientsubscriptioncheck double",
        "timing_authclientauthenticate double",
        "timing_totaltime double",
        "service_databasecountsteps_latency_value double",
        "service_databaseresolveapplicationpath_latency_value double",
        "service_databaseaddsteps_latency_value double",
        "service_databasegetjobflows_latency_value double",
        "service_databasecountinprogressworkflows_latency_value double",
        "service_databasesaveandrunjobflow_latency_value double",
        "service_databaseterminatejobflowsbyid_latency_value double"
    };

    public EmrServiceLogSerDe() throws SerDeException {
        final List<String> defaultDDL = getDefaultColumnsDDL();
        // getDefaultColumnsDDL returns the base's live list, so appending here changes the schema
        // that initialize builds later.
        defaultDDL.addAll(Arrays.asList(additionalColumns));
    }

    @Override
    public void initialize(final Configuration job, final Properties tbl)
            throws SerDeException {
        // Same merge as the base class, but every column's Field comes from EmrFieldParseFactory.
        initializeTableProperties(job, tbl, new EmrFieldParseFactory());
    }
}
