/*
 * Checks that plain Gson fills Company and CompanyDevices from the licence service's JSON keys,
 * with no custom adapter.
 */
package com.ralvazo.s9_mobile.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** LicenseValidator maps the service's "empresa" and "dispositivo" objects with Gson. */
public class LicenceJsonTest {

    @Test
    public void licenceKeysFillCompanyAndDevice() {
        Gson mapper = new Gson();
        // "ordem" fills the company id, "serie" the serial number and "dispositivos_disponiveis_",
        // with its trailing underscore, the allowed device count.
        Company company = mapper.fromJson("{\"id\":\"a1\",\"ordem\":7,\"serie\":\"S-1\",\"nome\":\"Loja\",\"dispositivos_disponiveis_\":3,\"senha\":\"x\",\"inativo\":false}", Company.class);
        // For the device, "ordem" becomes the device id, "mac" the MAC address and "serie" the
        // serial number.
        CompanyDevices device = mapper.fromJson("{\"ordem\":2,\"ordem_empresa\":7,\"mac\":\"AB12\",\"serie\":\"D-9\"}", CompanyDevices.class);

        assertEquals(7, company.getCompanyId());
        assertEquals("S-1", company.getSerialNumber());
        assertEquals(3, company.getAllowedDevices());
        assertEquals(2, device.getDeviceId());
        assertEquals("AB12", device.getMacAddress());
        assertEquals("D-9", device.getSerialNumber());
    }
}
