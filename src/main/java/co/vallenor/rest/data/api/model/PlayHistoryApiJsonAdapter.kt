package co.vallenor.rest.data.api.model
