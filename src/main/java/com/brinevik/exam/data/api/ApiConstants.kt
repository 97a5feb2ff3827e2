/*
 * Holds the base address Retrofit resolves this app's relative API paths against.
 */
package com.brinevik.exam.data.api

const val HostUrl = "https://exam-service.example"
