package com.example.executivespapos.network.buku
