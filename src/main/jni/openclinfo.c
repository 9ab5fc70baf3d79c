/*
 * The app's JNI library "openclinfo": fills OpenCLInfo's fields from the first OpenCL platform
 * and its first device.
 */
#include <jni.h>
#include <stdlib.h>
#include <CL/cl.h>

static void set_string(JNIEnv *env, jobject self, const char *field, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
	(*env)->SetObjectField(env, self, id, (*env)->NewStringUTF(env, value));
}

/* Sets a String field to a platform string (null when it can't be read). */
static void set_platform(JNIEnv *env, jobject self, const char *field, cl_platform_id platform, cl_platform_info param)
{
	size_t size = 0;
	char *value = NULL;
	if (clGetPlatformInfo(platform, param, 0, NULL, &size) == CL_SUCCESS) {
		value = calloc(size + 1, 1);
		clGetPlatformInfo(platform, param, size, value, NULL);
	}
	set_string(env, self, field, value);
	free(value);
}

/* Sets a String field to a device string (null when it can't be read). */
static void set_device(JNIEnv *env, jobject self, const char *field, cl_device_id device, cl_device_info param)
{
	size_t size = 0;
	char *value = NULL;
	if (clGetDeviceInfo(device, param, 0, NULL, &size) == CL_SUCCESS) {
		value = calloc(size + 1, 1);
		clGetDeviceInfo(device, param, size, value, NULL);
	}
	set_string(env, self, field, value);
	free(value);
}

static const char *device_type_name(cl_device_type type)
{
	if (type & CL_DEVICE_TYPE_GPU)
		return "GPU";
	if (type & CL_DEVICE_TYPE_CPU)
		return "CPU";
	if (type & CL_DEVICE_TYPE_ACCELERATOR)
		return "Accelerator";
	return "Default";
}

JNIEXPORT jint JNICALL
Java_com_zenrazo_devicetest_OpenCLInfo__1initOpenCL(JNIEnv *env, jobject self)
{
	cl_platform_id platform;
	cl_uint platforms = 0;
	if (clGetPlatformIDs(1, &platform, &platforms) != CL_SUCCESS || platforms == 0)
		return -1;
	cl_device_id device;
	cl_uint devices = 0;
	if (clGetDeviceIDs(platform, CL_DEVICE_TYPE_ALL, 1, &device, &devices) != CL_SUCCESS || devices == 0)
		return -1;

	set_platform(env, self, "platformName", platform, CL_PLATFORM_NAME);
	set_platform(env, self, "vendorInfo", platform, CL_PLATFORM_VENDOR);
	set_device(env, self, "deviceInfo", device, CL_DEVICE_NAME);
	set_device(env, self, "deviceProfile", device, CL_DEVICE_PROFILE);
	set_device(env, self, "deviceExtensions", device, CL_DEVICE_EXTENSIONS);
	set_device(env, self, "deviceVersion", device, CL_DEVICE_VERSION);
	set_device(env, self, "deviceDriverVersion", device, CL_DRIVER_VERSION);

	cl_device_type type = 0;
	cl_ulong memory = 0;
	cl_uint units = 0;
	size_t group = 0;
	clGetDeviceInfo(device, CL_DEVICE_TYPE, sizeof(type), &type, NULL);
	clGetDeviceInfo(device, CL_DEVICE_GLOBAL_MEM_SIZE, sizeof(memory), &memory, NULL);
	clGetDeviceInfo(device, CL_DEVICE_MAX_COMPUTE_UNITS, sizeof(units), &units, NULL);
	clGetDeviceInfo(device, CL_DEVICE_MAX_WORK_GROUP_SIZE, sizeof(group), &group, NULL);
	set_string(env, self, "deviceType", device_type_name(type));

	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->SetLongField(env, self, (*env)->GetFieldID(env, cls, "globalDeviceMemory", "J"), (jlong)memory);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "maxComputeUnits", "I"), (jint)units);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "maxWorkGroupSize", "I"), (jint)group);
	return 0;
}

/* Nothing stays open between the queries, so shutting down always succeeds. */
JNIEXPORT jint JNICALL
Java_com_zenrazo_devicetest_OpenCLInfo__1shutdownOpenCL(JNIEnv *env, jobject self)
{
	return 0;
}
