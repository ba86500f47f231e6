package com.example.executivespapos.network.product
