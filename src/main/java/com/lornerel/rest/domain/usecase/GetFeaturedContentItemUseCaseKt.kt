package com.lornerel.rest.domain.usecase
