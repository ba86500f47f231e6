package com.example.executivespapos.network.transaksibuku
