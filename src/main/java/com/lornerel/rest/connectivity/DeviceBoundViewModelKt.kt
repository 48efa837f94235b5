package com.lornerel.rest.connectivity
